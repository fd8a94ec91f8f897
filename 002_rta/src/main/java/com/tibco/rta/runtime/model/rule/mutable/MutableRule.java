/*
 * Rule that can have set and clear actions added to it and can be evaluated against metric node
 * events.
 */
package com.tibco.rta.runtime.model.rule.mutable;

import com.tibco.rta.runtime.model.MetricNodeEvent;
import com.tibco.rta.runtime.model.rule.Action;
import com.tibco.rta.runtime.model.rule.Rule;

public interface MutableRule extends Rule {

    public void addSetAction(Action action);

    public void addClearAction(Action action);

    public void eval(MetricNodeEvent metricNodeEvent) throws Exception;

}

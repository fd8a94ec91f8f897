/*
 * Metric function that reports the value of the fact attribute bound to its first function
 * parameter, and falls back to the metric's current value when that attribute is absent.
 */
package com.tibco.rta.runtime.metric.functions;

import com.tibco.rta.Fact;
import com.tibco.rta.SingleValueMetric;
import com.tibco.rta.model.Measurement;
import com.tibco.rta.runtime.metric.SingleValueMetricFunction;
import com.tibco.rta.runtime.model.MetricNode;
import com.tibco.rta.runtime.model.RtaNodeContext;

public class SetValueMetric extends SingleValueMetricFunction<Long> {

    Long value;

    public static final String PARAM1 = "PARAM1";

    @Override
    public Long compute(MetricNode metricNode, SingleValueMetric<Long> metric, RtaNodeContext context) {

        // Once value has been filled from the metric it stays set, so later calls on this instance
        // keep returning it.
        if (value == null)
            value = metric.getValue();
        return value;
    }

    @Override
    public void init(Fact fact, Measurement measurement) throws Exception {

        super.init(fact, measurement);
        String paramName = measurement.getMetricFunctionDescriptor().getFunctionParams().iterator().next().getName();
        String attrName = measurement.getFunctionParamBinding(paramName);
        value = (Long) fact.getAttribute(attrName);
    }

}

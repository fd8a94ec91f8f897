package com.tibco.rta.runtime.model.rule;

import com.tibco.rta.model.rule.ActionDef;
import com.tibco.rta.runtime.model.MetricNodeEvent;

public  interface Action  {

    public ActionHandlerContext getActionHandlerContext();

    /**
     * Gets the rule that fired and the event that caused it. isSetAction tells which side, set or
     * clear, this action belongs to.
     */
    public void performAction(Rule rule,MetricNodeEvent metricNodeEvent) throws Exception;

    /**
     * Values are stored by parameter name and read back through getFunctionParamValue.
     */
    public void addFunctionParamVal(String param,Object val);

    public Object getFunctionParamValue(String param);

    public void setActionDef(ActionDef actionDef);

    public ActionDef getActionDef();

    public String getName();

    /**
     * @return whether this is a set action
     */
    public boolean isSetAction();

    /**
     * @param alertSet whether this is a set action
     */
    public void setSetAction(boolean alertSet) ;

}

package com.tibco.rta.runtime.model.rule;

import com.tibco.rta.model.rule.RuleDef;

import java.util.Collection;

public interface Rule {

    /**
     *  The name of the rule
     * @return name of rule
     */
    String getName();

    RuleDef getRuleDef();

    /**
     * The set action for the given rule.
     * @param actionName the name of the action
     * @return the instance of the set action
     */
    Action getSetAction(String actionName);
    
    /**
     * The clear action for the given rule.
     * 
     * @param actionName the name of the action
     * @return the instance of the clear action
     */
    Action getClearAction(String actionName);

    /**
     * All set actions; getSetAction returns one of them by name.
     */
    public Collection<Action> getSetActions();
    
    /**
     * All clear actions; getClearAction returns one by name.
     */
    public Collection<Action> getClearActions();
}

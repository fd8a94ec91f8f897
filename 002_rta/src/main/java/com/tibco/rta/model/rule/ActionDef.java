package com.tibco.rta.model.rule;

/**
 * Definition of a rule action.
 */
public interface ActionDef {
}

package com.tibco.rta.model.rule;

/**
 * Definition of a rule.
 */
public interface RuleDef {
}

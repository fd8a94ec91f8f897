/*
 * Base action handler context whose getName returns the name field that subclasses set.
 */
package com.tibco.rta.runtime.model.rule;

public abstract class AbstractActionHandlerContext implements ActionHandlerContext {

    protected String name;

    @Override
    public String getName() {
        return name;
    }
}

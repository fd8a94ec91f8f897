package com.tibco.rta.runtime.model.rule;

import java.util.Properties;

public interface ActionHandlerContext {

    /**
     * Initializes this handler context.
     *
     * @param properties the configuration properties
     */
    void init(Properties properties);

    /**
     * Counterpart of init for this handler context.
     */
    void stop();

    /**
     * Type of the action handler, e.g. JMSNotification
     *
     * @return the handler name
     */
    String getName();

    Action getAction();
    
}

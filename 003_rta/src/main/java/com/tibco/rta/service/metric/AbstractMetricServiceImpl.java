/*
 * Base for metric services: init stores the configuration, start and stop do nothing, and
 * subclasses assert each fact with its message context and return a transaction event.
 */
package com.tibco.rta.service.metric;

import com.tibco.rta.Fact;
import com.tibco.rta.common.service.FactMessageContext;
import com.tibco.rta.common.service.TransactionEvent;

import java.util.Properties;

public abstract class AbstractMetricServiceImpl {

    protected Properties configuration;

    public void init(Properties configuration) throws Exception {
        this.configuration = configuration;
    }

    public void start() throws Exception {
    }

    public void stop() throws Exception {
    }

    public abstract <C extends FactMessageContext> TransactionEvent assertFact(C messageContext, Fact fact) throws Exception;
}

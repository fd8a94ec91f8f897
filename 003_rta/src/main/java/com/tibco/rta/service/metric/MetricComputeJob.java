/*
 * Base for a Callable that runs an aggregator and yields a Transaction. It holds the metric
 * service, the object manager and the aggregator to run.
 */
package com.tibco.rta.service.metric;

import com.tibco.rta.common.service.ObjectManager;
import com.tibco.rta.common.service.ServiceProviderManager;
import com.tibco.rta.common.service.Transaction;
import com.tibco.rta.log.LogManagerFactory;
import com.tibco.rta.log.Logger;
import com.tibco.rta.log.impl.LoggerCategory;

import java.util.concurrent.Callable;

/**
 * Computes an aggregator's metrics in a transaction, and saves its fact when updateFactMetric is
 * set.
 */
public abstract class MetricComputeJob implements Callable<Transaction> {

    /**
     * One logger shared by all jobs, in the metric services category.
     */
    protected static final Logger LOGGER = LogManagerFactory.getLogManager().getLogger(
            LoggerCategory.RTA_SERVICES_METRIC.getCategory());

    protected MetricService metricService;
    protected ObjectManager omService;
    protected AbstractAggregator job;
    protected boolean updateFactMetric;

    public MetricComputeJob(MetricService metricService, AbstractAggregator job, boolean updateFactMetric)
            throws Exception {
        this.metricService = metricService;
        // The object manager comes from the shared service manager, not from the caller.
        this.omService = ServiceProviderManager.getInstance().getObjectManager();
        this.job = job;
        this.updateFactMetric = updateFactMetric;
    }
}

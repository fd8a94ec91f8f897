/*
 * Holds a named measurement, the function that computes it and the binding of that function's
 * parameters to fact attributes, plus two counters that callers bump as facts are computed or
 * rejected.
 */
package com.tibco.rta.model.impl;

import com.tibco.rta.model.Measurement;
import com.tibco.rta.model.MetricFunctionDescriptor;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A measurement that counts the facts it computed and the facts it rejected for a missing
 * attribute.
 */
public class MonitoredMeasurement implements Measurement {

    protected String name;
    protected MetricFunctionDescriptor metricFunctionDescriptor;
    // Function parameter name to fact attribute name
    protected Map<String, String> functionParamBindings;
    /**
     * AtomicLong lets several threads count on one shared measurement without losing increments;
     * the getters read the current total.
     */
    protected AtomicLong processedFacts = new AtomicLong();
    protected AtomicLong rejectedFacts = new AtomicLong();

    public MonitoredMeasurement(String name, MetricFunctionDescriptor metricFunctionDescriptor,
            Map<String, String> functionParamBindings) {
        this.name = name;
        this.metricFunctionDescriptor = metricFunctionDescriptor;
        this.functionParamBindings = functionParamBindings;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public MetricFunctionDescriptor getMetricFunctionDescriptor() {
        return metricFunctionDescriptor;
    }

    @Override
    public String getFunctionParamBinding(String paramName) {
        // Returns null when the parameter has no binding; the bindings map is kept as passed, not
        // copied.
        return functionParamBindings.get(paramName);
    }

    public void incrementProcessedFacts() {
        processedFacts.incrementAndGet();
    }

    public void incrementRejectedFacts() {
        rejectedFacts.incrementAndGet();
    }

    public long getProcessedFacts() {
        return processedFacts.get();
    }

    public long getRejectedFacts() {
        return rejectedFacts.get();
    }
}

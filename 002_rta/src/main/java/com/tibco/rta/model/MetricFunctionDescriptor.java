/*
 * A function descriptor that also names the class that computes the metric.
 */
package com.tibco.rta.model;

public interface MetricFunctionDescriptor extends FunctionDescriptor {

    /**
     * Name of the MetricFunction class that computes the measurement.
     */
    public String getFunctionClassName();
}

/*
 * Binds a metric function's parameters to fact attributes by name, so the function reads its
 * inputs from each fact.
 */
package com.tibco.rta.model;

/**
 * A metric computed on every node of a hierarchy by a metric function.
 */
public interface Measurement {

    public String getName();

    public MetricFunctionDescriptor getMetricFunctionDescriptor();

    /**
     * The fact attribute bound to the function parameter.
     */
    public String getFunctionParamBinding(String paramName);
}

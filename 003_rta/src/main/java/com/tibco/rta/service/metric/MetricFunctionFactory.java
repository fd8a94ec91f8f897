/*
 * Finds a metric function's class by the class name in its descriptor and makes new instances of
 * it, through one shared factory.
 */
package com.tibco.rta.service.metric;

import com.tibco.rta.model.MetricFunctionDescriptor;
import com.tibco.rta.runtime.metric.MetricFunction;

public class MetricFunctionFactory {

    private static final MetricFunctionFactory INSTANCE = new MetricFunctionFactory();

    public static MetricFunctionFactory getInstance() {
        return INSTANCE;
    }

    public MetricFunction newMetricFunction(MetricFunctionDescriptor md) throws Exception {
        // Each call makes a new instance through the no-argument constructor; a class that is not
        // a MetricFunction throws ClassCastException.
        return (MetricFunction) getFunctionClass(md).newInstance();
    }

    public Class<?> getFunctionClass(MetricFunctionDescriptor md) throws ClassNotFoundException {
        return Class.forName(md.getFunctionClassName());
    }
}

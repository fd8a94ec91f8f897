/*
 * Creates metric nodes with their parent key, and adds a node's metric for a measurement the first
 * time it is needed.
 */
package com.tibco.rta.runtime.model.impl;

import com.tibco.rta.Fact;
import com.tibco.rta.Metric;
import com.tibco.rta.MetricKey;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.Measurement;
import com.tibco.rta.runtime.metric.MultiValueMetricFunction;
import com.tibco.rta.runtime.model.MutableMetricNode;
import com.tibco.rta.service.metric.MetricFunctionFactory;

public final class NodeFactory {

    private NodeFactory() {
    }

    public static MutableMetricNode newMetricNode(MetricKey key, Fact fact, DimensionHierarchy hierarchy, int level,
            boolean isStrict) {
        // A negative level is the root, which has no parent; a node at level 2 gets the level 1
        // key cut from its own key.
        MetricKey parentKey = level < 0 ? null : KeyFactory.createMetricNodeKeyForLevel(key, hierarchy, level - 1);
        return new MetricNodeImpl(key, parentKey, hierarchy.getName());
    }

    /**
     * The node's metric of the measurement, added empty when the node has none: multi-valued when the
     * measurement's function is a MultiValueMetricFunction, else single-valued.
     */
    public static Metric getOrCreateMetric(MutableMetricNode node, Fact fact, DimensionHierarchy hierarchy, int level,
            Measurement measurement) throws Exception {
        Metric metric = node.getMetric(measurement.getName());
        if (metric == null) {
            // The class is looked up by name each time a node lacks this metric; a missing class
            // throws ClassNotFoundException, and no metric is added.
            Class<?> functionClass = MetricFunctionFactory.getInstance().getFunctionClass(
                    measurement.getMetricFunctionDescriptor());
            // The metric's kind must match the function's, because AbstractAggregator casts the
            // metric according to the function's kind.
            metric = MultiValueMetricFunction.class.isAssignableFrom(functionClass) ? new MultiValueMetricImpl()
                    : new SingleValueMetricImpl();
            ((MetricNodeImpl) node).addMetric(measurement.getName(), metric);
        }
        return metric;
    }
}

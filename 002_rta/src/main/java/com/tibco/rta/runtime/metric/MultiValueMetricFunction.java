package com.tibco.rta.runtime.metric;

import com.tibco.rta.MultiValueMetric;
import com.tibco.rta.runtime.model.MetricNode;
import com.tibco.rta.runtime.model.RtaNodeContext;

import java.util.Collection;

/**
 * Use for metrics holding several values. compute returns the whole new collection of N from the
 * current value, node and context.
 */
public abstract class MultiValueMetricFunction<N> extends AbstractMetricFunction<N> {
    
    /**
     * <p>Computes the result for a multi-value measurement for the given metric node.</p>
     *
     * @param metricNode The metric node containing the metrics.
     * @param currentValue The current measurement value.
     * @param context The node context.
     * @return The new measurement value.
     * @throws Exception
     */
    public abstract Collection<N> compute(MetricNode metricNode, MultiValueMetric<N> currentValue,RtaNodeContext context) throws Exception;
}

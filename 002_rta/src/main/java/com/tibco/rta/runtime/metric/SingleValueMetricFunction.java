package com.tibco.rta.runtime.metric;

import com.tibco.rta.SingleValueMetric;
import com.tibco.rta.runtime.model.MetricNode;
import com.tibco.rta.runtime.model.RtaNodeContext;

/**
 * Use for metrics holding one value. compute returns the new N from the current value, the node
 * and its context.
 */
public abstract class SingleValueMetricFunction<N> extends AbstractMetricFunction<N> {
    
    /**
     * <p>Computes the result for a single-value measurement for the given metric node.</p>
     * 
     * @param metricNode The metric node containing the metrics.
     * @param currentValue The current measurement value.
     * @param context The node context.
     * @return The new measurement value.
     * @throws Exception
     */
    public abstract N compute(MetricNode metricNode,SingleValueMetric<N> currentValue,RtaNodeContext context) throws Exception;
    
}

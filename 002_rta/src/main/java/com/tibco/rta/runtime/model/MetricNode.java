package com.tibco.rta.runtime.model;

import com.tibco.rta.Fact;
import com.tibco.rta.Metric;
import com.tibco.rta.query.Browser;

import java.util.Collection;

/**
 * Runtime metric entity.
 */
public interface MetricNode extends RtaNode {

    /**
     * <p>Gets the metric with the given name.</p>
     * 
     * @return The metric instance.
     */
    public <N> Metric<N> getMetric(String metricElementName);

    /**
     * Names accepted by getMetric. The N of getMetric is chosen by the caller and not checked
     * against the stored metric's type.
     */
    public Collection<String> getMetricNames();

    /**
     * The context of the pattern for which this metric node is tracking events.
     * 
     * @param pattern The query pattern name
     * @return The context instance
     */
    public RtaNodeContext getContext(String pattern);


    /**
     * Retrieve the name of the hierarchy that this node belongs to.
     *
     * @return dimensionHierarchy name
     */
    public String getDimensionHierarchyName();
    
    

    /**
     * Gets a browser over the child facts of this node.
     * 
     * @return The child facts browser.
     */
    
    public <T extends Fact> Browser<T> getChildFactsBrowser();


    /**
     * Returns true if the node has been marked deleted. 
     * 
     * @return The deleted state.
     */
    boolean isDeleted();

    /**
     * Returns a deep copy of this metric node.
     *
     * @return The copy.
     */
    public MetricNode deepCopy();

}

/*
 * Adds the setters for a metric node's new and deleted flags.
 */
package com.tibco.rta.runtime.model;

/**
 * A metric node that the engine updates.
 */
public interface MutableMetricNode extends MetricNode {

    public void setDeleted(boolean isDeleted);

    public void setIsNew(boolean isNew);
}

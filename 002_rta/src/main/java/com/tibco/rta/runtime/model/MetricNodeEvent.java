/*
 * Serializable event that pairs a metric node with its change type.
 */
package com.tibco.rta.runtime.model;

import java.io.Serializable;

public interface MetricNodeEvent extends Serializable {

    MetricNode getMetricNode();

    MetricEventType getEventType();
}

/*
 * Kinds of change that a MetricNodeEvent reports for a metric node.
 */
package com.tibco.rta.runtime.model;

public enum MetricEventType {

    NEW,UPDATE,DELETE
}

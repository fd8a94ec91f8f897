package com.tibco.rta;

import java.io.Serializable;

/**
 * The value of a measurement on a metric node.
 */
public interface Metric<N> extends Serializable {
}

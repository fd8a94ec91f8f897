/*
 * A metric whose measurement is one value of type N.
 */
package com.tibco.rta;

public interface SingleValueMetric<N> extends Metric<N> {

    /**
     * Null until the metric is first computed.
     */
    public N getValue();
}

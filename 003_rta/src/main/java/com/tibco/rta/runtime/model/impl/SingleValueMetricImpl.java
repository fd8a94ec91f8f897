/*
 * Holds the single value of a metric.
 */
package com.tibco.rta.runtime.model.impl;

import com.tibco.rta.SingleValueMetric;

public class SingleValueMetricImpl<N> implements SingleValueMetric<N> {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the first setValue; deepCopy copies this reference.
     */
    protected N value;

    @Override
    public N getValue() {
        return value;
    }

    public void setValue(N value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

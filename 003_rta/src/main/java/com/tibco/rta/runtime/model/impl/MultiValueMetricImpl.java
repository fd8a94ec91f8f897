/*
 * Holds the collection of values of a multi-valued metric, empty until set.
 */
package com.tibco.rta.runtime.model.impl;

import com.tibco.rta.MultiValueMetric;

import java.util.ArrayList;
import java.util.Collection;

public class MultiValueMetricImpl<N> implements MultiValueMetric<N> {

    private static final long serialVersionUID = 1L;

    protected Collection<N> values = new ArrayList<N>();

    @Override
    public Collection<N> getValues() {
        return values;
    }

    public void setValues(Collection<N> values) {
        // Replaces the reference, not the contents; the aggregator stores whatever collection the
        // function returns.
        this.values = values;
    }

    @Override
    public String toString() {
        return String.valueOf(values);
    }
}

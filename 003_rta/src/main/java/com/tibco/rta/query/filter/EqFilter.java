/*
 * Tests one dimension of a metric key against a fixed value.
 */
package com.tibco.rta.query.filter;

import com.tibco.rta.runtime.model.impl.MetricKeyImpl;

import java.util.Map;

/**
 * Matches a key that holds the dimension with the value.
 */
public class EqFilter {

    private final String dimensionName;
    private final Object value;

    public EqFilter(String dimensionName, Object value) {
        this.dimensionName = dimensionName;
        this.value = value;
    }

    public boolean matches(MetricKeyImpl key) {
        Map<String, Object> values = key.getDimensionValues();
        // equals is type-exact, so an Integer 5 does not match a Long 5; a key lacking the
        // dimension, or holding null for it, does not match.
        return values.containsKey(dimensionName) && value.equals(values.get(dimensionName));
    }
}

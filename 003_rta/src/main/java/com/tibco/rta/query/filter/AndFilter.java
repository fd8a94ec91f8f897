/*
 * Joins equality filters with AND over a metric key's dimension values.
 */
package com.tibco.rta.query.filter;

import com.tibco.rta.runtime.model.impl.MetricKeyImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches a key that every one of its filters matches.
 */
public class AndFilter {

    private final List<EqFilter> filters = new ArrayList<EqFilter>();

    public void addFilter(EqFilter filter) {
        filters.add(filter);
    }

    public boolean matches(MetricKeyImpl key) {
        // Stops at the first filter that fails; with no filters added, every key matches.
        for (EqFilter filter : filters) {
            if (!filter.matches(key)) {
                return false;
            }
        }
        return true;
    }
}

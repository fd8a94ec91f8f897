/*
 * Builds metric keys: a node's key from a fact's attribute values, and an ancestor's key by
 * cutting a lower key down to fewer dimensions. Both walk the hierarchy's dimensions from 0
 * upward, so values sit in level order.
 */
package com.tibco.rta.runtime.model.impl;

import com.tibco.rta.Fact;
import com.tibco.rta.MetricKey;
import com.tibco.rta.model.Dimension;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.TimeDimension;

import java.util.LinkedHashMap;

public final class KeyFactory {

    private KeyFactory() {
    }

    /**
     * The key of the fact's node at the level: the fact's values of dimensions 0 to level, a time
     * dimension valued by the slice of the fact's timestamp. A strict key refuses a missing value,
     * a non-strict one keeps it as null.
     */
    public static MetricKey createMetricNodeKey(Fact fact, DimensionHierarchy hierarchy, int level, boolean isStrict) {
        LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
        // The level is inclusive, so level 2 takes dimensions 0, 1 and 2.
        for (int i = 0; i <= level; i++) {
            Dimension dimension = hierarchy.getDimension(i);
            Object value = fact.getAttribute(dimension.getAssociatedAttribute().getName());
            if (value == null && isStrict) {
                throw new IllegalArgumentException(String.format("Fact [%s] has no value for dimension [%s] of hierarchy [%s]",
                        fact.getKey(), dimension.getName(), hierarchy.getName()));
            }
            if (value != null && dimension instanceof TimeDimension) {
                // A time dimension's attribute must hold a Long, or the cast throws
                // ClassCastException; with a 60000 ms period, timestamp 125000 is keyed as 120000.
                value = ((TimeDimension) dimension).getTimeUnit().getTimeDimensionValue((Long) value);
            }
            values.put(dimension.getName(), value);
        }
        return new MetricKeyImpl(hierarchy, level, values);
    }

    /**
     * The key of the ancestor at the level. A key at or above that level is returned as it is.
     */
    public static MetricKey createMetricNodeKeyForLevel(MetricKey key, DimensionHierarchy hierarchy, int level) {
        // With a key at level 2, asking for level 1 copies the values of dimensions 0 and 1, while
        // asking for level 2 or 3 returns the key itself.
        if (level >= hierarchy.getLevel(key.getDimensionLevelName())) {
            return key;
        }
        LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
        for (int i = 0; i <= level; i++) {
            String name = hierarchy.getDimension(i).getName();
            // The key must be a MetricKeyImpl; a null value from a non-strict key is copied as
            // null.
            values.put(name, ((MetricKeyImpl) key).getDimensionValues().get(name));
        }
        return new MetricKeyImpl(hierarchy, level, values);
    }
}

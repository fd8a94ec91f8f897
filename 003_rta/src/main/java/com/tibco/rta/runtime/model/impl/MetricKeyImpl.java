/*
 * Identifies a node by schema, cube, hierarchy, level name and dimension values, all read from the
 * hierarchy at construction. Keys compare on all five, so they can serve as map keys.
 */
package com.tibco.rta.runtime.model.impl;

import com.tibco.rta.MetricKey;
import com.tibco.rta.model.DimensionHierarchy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key of the node of a hierarchy at one level: the values of the dimensions from level 0 down
 * to that level.
 */
public class MetricKeyImpl implements MetricKey {

    private static final long serialVersionUID = 1L;

    protected String schemaName;
    protected String cubeName;
    protected String hierarchyName;
    protected String dimensionLevelName;
    /**
     * Kept as passed, not copied; changing the map after the key is placed in a hash map would
     * leave it unreachable there.
     */
    protected LinkedHashMap<String, Object> dimensionValues;

    public MetricKeyImpl(DimensionHierarchy hierarchy, int level, LinkedHashMap<String, Object> dimensionValues) {
        this.schemaName = hierarchy.getOwnerSchema().getName();
        this.cubeName = hierarchy.getOwnerCube().getName();
        this.hierarchyName = hierarchy.getName();
        this.dimensionLevelName = hierarchy.getDimension(level).getName();
        this.dimensionValues = dimensionValues;
    }

    @Override
    public String getDimensionLevelName() {
        return dimensionLevelName;
    }

    /**
     * Dimension name to value, in level order. A value may be null in a non-strict key.
     */
    public Map<String, Object> getDimensionValues() {
        return dimensionValues;
    }

    public boolean belongsTo(String schemaName, String cubeName, String hierarchyName) {
        return this.schemaName.equals(schemaName) && this.cubeName.equals(cubeName)
                && this.hierarchyName.equals(hierarchyName);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MetricKeyImpl)) {
            return false;
        }
        MetricKeyImpl other = (MetricKeyImpl) o;
        // Map equality ignores order, so the same values in another order still match; a null
        // value matches only null in the other key.
        return other.belongsTo(schemaName, cubeName, hierarchyName) && dimensionLevelName.equals(other.dimensionLevelName)
                && dimensionValues.equals(other.dimensionValues);
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal keys always hash alike.
        return hierarchyName.hashCode() * 31 + dimensionValues.hashCode();
    }

    @Override
    public String toString() {
        // For hierarchy H this prints like H{region=east, city=paris}.
        return hierarchyName + dimensionValues;
    }
}

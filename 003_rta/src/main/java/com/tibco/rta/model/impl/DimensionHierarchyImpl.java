/*
 * Builds a hierarchy level by level: addDimension appends a dimension and its compute flag at the
 * next index, so both lists share one index per level, while level -1 is answered by ROOT and the
 * computeRoot flag. Lookups by level or name, the measurement lists and the schema, reached
 * through the owner cube, are all read from these fields.
 */
package com.tibco.rta.model.impl;

import com.tibco.rta.model.Cube;
import com.tibco.rta.model.Dimension;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.Measurement;
import com.tibco.rta.model.RtaSchema;
import com.tibco.rta.runtime.metric.functions.AssetStatusMetric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DimensionHierarchyImpl implements DimensionHierarchy {

    /**
     * The dimension of level -1, above every other.
     */
    public static final Dimension ROOT = new DimensionImpl("root", null);

    protected String name;
    protected Cube ownerCube;
    protected boolean computeRoot;
    protected List<Dimension> dimensions = new ArrayList<Dimension>();
    // Compute flag of each level, by index
    protected List<Boolean> computeForLevel = new ArrayList<Boolean>();
    protected List<Measurement> measurements = new ArrayList<Measurement>();

    public DimensionHierarchyImpl(String name, Cube ownerCube, boolean computeRoot) {
        this.name = name;
        this.ownerCube = ownerCube;
        this.computeRoot = computeRoot;
    }

    /**
     * Adds the next level below the existing ones.
     */
    public void addDimension(Dimension dimension, boolean compute) {
        // Both lists must grow together; getComputeForLevel reads the flag at the dimension's
        // index.
        dimensions.add(dimension);
        computeForLevel.add(compute);
    }

    public void addMeasurement(Measurement measurement) {
        measurements.add(measurement);
    }

    /**
     * An asset hierarchy is one that has a measurement computed by AssetStatusMetric.
     */
    public static boolean isAssetHierarchy(DimensionHierarchy hierarchy) {
        for (Measurement measurement : hierarchy.getMeasurements()) {
            // Compares fully qualified class names as strings, so a subclass of AssetStatusMetric
            // does not count.
            if (AssetStatusMetric.class.getName().equals(measurement.getMetricFunctionDescriptor().getFunctionClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public RtaSchema getOwnerSchema() {
        return ownerCube.getOwnerSchema();
    }

    @Override
    public Cube getOwnerCube() {
        return ownerCube;
    }

    @Override
    public int getDepth() {
        return dimensions.size();
    }

    @Override
    public Dimension getDimension(int level) {
        // Any negative level gives ROOT; a level at or beyond depth throws
        // IndexOutOfBoundsException.
        return level < 0 ? ROOT : dimensions.get(level);
    }

    @Override
    public Dimension getDimension(String name) {
        int level = getLevel(name);
        // ROOT is not in the list, so getDimension("root") returns null while getDimension(-1)
        // returns ROOT.
        return level < 0 ? null : dimensions.get(level);
    }

    @Override
    public List<Dimension> getDimensions() {
        return dimensions;
    }

    @Override
    public int getLevel(String dimensionName) {
        // Linear search; with duplicate names the first level wins.
        for (int i = 0; i < dimensions.size(); i++) {
            if (dimensions.get(i).getName().equals(dimensionName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean computeRoot() {
        return computeRoot;
    }

    @Override
    public boolean getComputeForLevel(int level) {
        // E.g. with computeRoot false and flags [true, false], levels -1, 0 and 1 give false, true
        // and false.
        return level < 0 ? computeRoot : computeForLevel.get(level);
    }

    @Override
    public Collection<Measurement> getMeasurements() {
        return measurements;
    }

    /**
     * Every measurement is computed at every level.
     */
    @Override
    public Collection<Measurement> getMeasurementsForLevel(int level) {
        return measurements;
    }
}

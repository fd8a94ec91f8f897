/*
 * Describes one hierarchy of a cube: its ordered dimensions, the measurements computed on its
 * nodes, and which levels get computed.
 */
package com.tibco.rta.model;

import java.util.Collection;
import java.util.List;

/**
 * An ordered list of dimensions. Level i (0 to depth - 1) is the dimension at index i, level -1 is
 * the root above them all.
 */
public interface DimensionHierarchy {

    public String getName();

    public RtaSchema getOwnerSchema();

    public Cube getOwnerCube();

    /**
     * Number of dimensions, so non-root levels run 0 to depth - 1; e.g. depth 3 gives levels 0, 1
     * and 2.
     */
    public int getDepth();

    /**
     * Level -1 gives the root dimension.
     */
    public Dimension getDimension(int level);

    public Dimension getDimension(String name);

    public List<Dimension> getDimensions();

    /**
     * The level of the dimension with this name, -1 for the root.
     */
    public int getLevel(String dimensionName);

    /**
     * Whether a root node above level 0 is computed.
     */
    public boolean computeRoot();

    public boolean getComputeForLevel(int level);

    public Collection<Measurement> getMeasurements();

    public Collection<Measurement> getMeasurementsForLevel(int level);
}

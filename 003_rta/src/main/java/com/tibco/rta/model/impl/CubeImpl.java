/*
 * A cube that creates and owns its hierarchies: each comes from addDimensionHierarchy, which links
 * it to this cube so it can reach the schema through getOwnerCube.
 */
package com.tibco.rta.model.impl;

import com.tibco.rta.model.Cube;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.RtaSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CubeImpl implements Cube {

    protected String name;
    protected RtaSchema ownerSchema;
    protected List<DimensionHierarchy> hierarchies = new ArrayList<DimensionHierarchy>();

    public CubeImpl(String name, RtaSchema ownerSchema) {
        this.name = name;
        this.ownerSchema = ownerSchema;
    }

    public DimensionHierarchyImpl addDimensionHierarchy(String name, boolean computeRoot) {
        // The returned hierarchy is empty; the caller adds its dimensions and measurements in
        // level order.
        DimensionHierarchyImpl hierarchy = new DimensionHierarchyImpl(name, this, computeRoot);
        hierarchies.add(hierarchy);
        return hierarchy;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public RtaSchema getOwnerSchema() {
        return ownerSchema;
    }

    @Override
    public Collection<DimensionHierarchy> getDimensionHierarchies() {
        // The live list, so callers see hierarchies added later.
        return hierarchies;
    }
}

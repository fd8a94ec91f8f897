/*
 * A named group of dimension hierarchies within one schema.
 */
package com.tibco.rta.model;

import java.util.Collection;

public interface Cube {

    public String getName();

    public RtaSchema getOwnerSchema();

    public Collection<DimensionHierarchy> getDimensionHierarchies();
}

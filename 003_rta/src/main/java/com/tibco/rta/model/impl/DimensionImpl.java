/*
 * A dimension with a fixed name and the attribute that supplies its value; its string form is the
 * name alone.
 */
package com.tibco.rta.model.impl;

import com.tibco.rta.model.Attribute;
import com.tibco.rta.model.Dimension;

public class DimensionImpl implements Dimension {

    protected String name;
    protected Attribute associatedAttribute;

    public DimensionImpl(String name, Attribute associatedAttribute) {
        this.name = name;
        this.associatedAttribute = associatedAttribute;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Attribute getAssociatedAttribute() {
        // Null for DimensionHierarchyImpl.ROOT, so code reading the root dimension's attribute
        // must handle null.
        return associatedAttribute;
    }

    @Override
    public String toString() {
        return name;
    }
}

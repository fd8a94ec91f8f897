/*
 * A named axis of a hierarchy whose values come from a fact attribute.
 */
package com.tibco.rta.model;

public interface Dimension {

    public String getName();

    /**
     * The fact attribute that gives this dimension its value.
     */
    public Attribute getAssociatedAttribute();
}

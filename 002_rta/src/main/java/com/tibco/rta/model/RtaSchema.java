/*
 * The root of the model: it defines attributes, owns cubes, and makes the empty facts that are
 * then filled and checked against it.
 */
package com.tibco.rta.model;

import com.tibco.rta.Fact;

import java.util.Collection;

/**
 * The attributes of a fact and the cubes its metrics roll up in.
 */
public interface RtaSchema {

    public String getName();

    /**
     * Returns null when the schema has no such attribute.
     */
    public Attribute getAttribute(String name);

    public Collection<Cube> getCubes();

    /**
     * Creates an empty fact of this schema.
     */
    public Fact createFact();
}

/*
 * Builds a schema by adding attributes and cubes, and makes facts bound to it; each cube is
 * created with this schema as its owner.
 */
package com.tibco.rta.model.impl;

import com.tibco.rta.Fact;
import com.tibco.rta.impl.FactImpl;
import com.tibco.rta.model.Attribute;
import com.tibco.rta.model.Cube;
import com.tibco.rta.model.DataType;
import com.tibco.rta.model.RtaSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RtaSchemaImpl implements RtaSchema {

    protected String name;
    /**
     * LinkedHashMap keeps attributes in the order added; adding a name twice replaces the earlier
     * attribute and keeps its original position.
     */
    protected Map<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();
    protected List<Cube> cubes = new ArrayList<Cube>();

    public RtaSchemaImpl(String name) {
        this.name = name;
    }

    public Attribute addAttribute(String name, DataType dataType) {
        Attribute attribute = new AttributeImpl(name, dataType);
        attributes.put(name, attribute);
        return attribute;
    }

    public CubeImpl addCube(String name) {
        CubeImpl cube = new CubeImpl(name, this);
        cubes.add(cube);
        return cube;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Attribute getAttribute(String name) {
        return attributes.get(name);
    }

    @Override
    public Collection<Cube> getCubes() {
        // Returns the live list, so cubes added later appear in it.
        return cubes;
    }

    @Override
    public Fact createFact() {
        return new FactImpl(this);
    }
}

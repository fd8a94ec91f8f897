/*
 * Holds an attribute's name and data type as given to the constructor; there are no setters, and
 * neither value is checked for null.
 */
package com.tibco.rta.model.impl;

import com.tibco.rta.model.Attribute;
import com.tibco.rta.model.DataType;

public class AttributeImpl implements Attribute {

    protected String name;
    protected DataType dataType;

    public AttributeImpl(String name, DataType dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DataType getDataType() {
        return dataType;
    }
}

/*
 * A named, typed field of a schema that facts set values for.
 */
package com.tibco.rta.model;

public interface Attribute {

    public String getName();

    public DataType getDataType();
}

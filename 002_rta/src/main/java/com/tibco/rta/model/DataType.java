/*
 * Pairs each attribute type with the Java class of its values, e.g. LONG with Long.
 */
package com.tibco.rta.model;

/**
 * The types an attribute value can have.
 */
public enum DataType {
    STRING(String.class), INTEGER(Integer.class), LONG(Long.class), DOUBLE(Double.class), BOOLEAN(Boolean.class);

    private final Class<?> valueClass;

    DataType(Class<?> valueClass) {
        this.valueClass = valueClass;
    }

    public Class<?> getValueClass() {
        return valueClass;
    }
}

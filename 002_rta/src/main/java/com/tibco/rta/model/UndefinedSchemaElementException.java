/*
 * Thrown when a name is not defined in the schema, such as an unknown attribute name.
 */
package com.tibco.rta.model;

public class UndefinedSchemaElementException extends Exception {

    private static final long serialVersionUID = 1L;

    public UndefinedSchemaElementException(String message) {
        super(message);
    }
}

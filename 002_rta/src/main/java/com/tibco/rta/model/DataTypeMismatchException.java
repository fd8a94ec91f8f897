/*
 * Thrown when a value does not fit an attribute's declared data type.
 */
package com.tibco.rta.model;

public class DataTypeMismatchException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataTypeMismatchException(String message) {
        super(message);
    }
}

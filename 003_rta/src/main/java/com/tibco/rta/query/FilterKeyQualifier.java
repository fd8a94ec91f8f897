/*
 * Lists the kinds of name a filter can use.
 */
package com.tibco.rta.query;

/**
 * What the name of a filter refers to.
 */
public enum FilterKeyQualifier {
    DIMENSION_NAME
}

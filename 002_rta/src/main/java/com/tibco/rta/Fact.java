/*
 * Defines the fact handed to the metric service: a serializable map from attribute name to value,
 * identified by a Key and checked against its owner schema on every set.
 */
package com.tibco.rta;

import com.tibco.rta.model.DataTypeMismatchException;
import com.tibco.rta.model.RtaSchema;
import com.tibco.rta.model.UndefinedSchemaElementException;

import java.io.Serializable;
import java.util.Collection;

/**
 * A set of attribute values of one schema, asserted to the metric service.
 */
public interface Fact extends Serializable {

    /**
     * Facts are stored under this key, so two facts share a store entry only when their keys are
     * equal.
     */
    public Key getKey();

    /**
     * Returns null when the attribute is not set.
     */
    public Object getAttribute(String attrName);

    public Collection<String> getAttributeNames();

    public RtaSchema getOwnerSchema();

    /**
     * Accepts only attributes of the owner schema, with values of their declared type.
     */
    public void setAttribute(String attrName, Object value) throws UndefinedSchemaElementException,
            DataTypeMismatchException;
}

/*
 * Implements a fact as an ordered map of attribute values, checked against the owner schema on
 * every set, with a random UUID key made when the fact is created and a flag telling whether it is
 * new.
 */
package com.tibco.rta.impl;

import com.tibco.rta.Fact;
import com.tibco.rta.Key;
import com.tibco.rta.model.Attribute;
import com.tibco.rta.model.DataTypeMismatchException;
import com.tibco.rta.model.RtaSchema;
import com.tibco.rta.model.UndefinedSchemaElementException;
import com.tibco.rta.model.impl.ModelValidations;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class FactImpl implements Fact {

    private static final long serialVersionUID = 1L;

    protected FactKeyImpl key = new FactKeyImpl();

    protected Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    /**
     * Not serialized, so a deserialized fact has a null schema and setAttribute then throws
     * NullPointerException.
     */
    protected transient RtaSchema ownerSchema;

    protected boolean isNew = true;

    public FactImpl(RtaSchema ownerSchema) {
        this.ownerSchema = ownerSchema;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public void setAttribute(String attrName, Object value) throws UndefinedSchemaElementException,
            DataTypeMismatchException {
        Attribute attr = ownerSchema.getAttribute(attrName);
        // Unknown names are refused before type checking, and a failed check leaves the map
        // unchanged.
        if (attr == null) {
            throw new UndefinedSchemaElementException(String.format("Attribute: %s not found in schema", attrName));
        }
        ModelValidations.validateDataType(attr.getDataType(), value);
        attributes.put(attrName, value);
    }

    @Override
    public Object getAttribute(String attrName) {
        return attributes.get(attrName);
    }

    @Override
    public Collection<String> getAttributeNames() {
        // The live key set in first-set order; removing from it removes the attribute.
        return attributes.keySet();
    }

    @Override
    public RtaSchema getOwnerSchema() {
        return ownerSchema;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}

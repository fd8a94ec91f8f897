/*
 * Identifies a fact by a random UUID string made at construction, so equality and hashing depend
 * only on that string.
 */
package com.tibco.rta.impl;

import com.tibco.rta.Key;

import java.util.UUID;

public class FactKeyImpl implements Key {

    private static final long serialVersionUID = 1L;

    protected String uid = UUID.randomUUID().toString();

    public String getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        // Keys of any other Key class are never equal to this one.
        return o instanceof FactKeyImpl && uid.equals(((FactKeyImpl) o).uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public String toString() {
        return uid;
    }
}

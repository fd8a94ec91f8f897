/*
 * A forward-only cursor over query results.
 */
package com.tibco.rta.query;

/**
 * Walks a result one element at a time.
 */
public interface Browser<T> {

    public boolean hasNext();

    public T next();
}

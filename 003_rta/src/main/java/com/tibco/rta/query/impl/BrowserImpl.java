/*
 * Walks the elements of a list with an iterator made once at construction.
 */
package com.tibco.rta.query.impl;

import com.tibco.rta.query.Browser;

import java.util.Iterator;
import java.util.List;

/**
 * Browses a list taken when the browser is made.
 */
public class BrowserImpl<T> implements Browser<T> {

    private final Iterator<T> iterator;

    public BrowserImpl(List<T> elements) {
        // The list must not change in size while browsing, or an ArrayList iterator throws
        // ConcurrentModificationException; MetricNodeImpl passes a copy.
        this.iterator = elements.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public T next() {
        return iterator.next();
    }
}

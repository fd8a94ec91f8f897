/*
 * A Callable with an extra get method returning the same type.
 */
package com.tibco.rta.common.service;

import java.util.concurrent.Callable;

/**
 * A job for the scatter thread pool.
 */
public interface WorkItem<T> extends Callable<T> {

    public T get();
}

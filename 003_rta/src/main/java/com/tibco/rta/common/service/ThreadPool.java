/*
 * Wraps a cached executor that WorkItems are submitted to, with results collected through Futures.
 */
package com.tibco.rta.common.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work items on pooled threads. The pool grows as needed, so a job that waits on jobs it
 * submitted itself always finds a thread for them.
 */
public class ThreadPool {

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public <T> Future<T> addWorkItem(WorkItem<T> workItem) {
        // An exception thrown by the item's call is held in the Future and comes out of Future.get
        // wrapped in an ExecutionException.
        return executor.submit(workItem);
    }

    public void shutdown() {
        executor.shutdown();
    }
}

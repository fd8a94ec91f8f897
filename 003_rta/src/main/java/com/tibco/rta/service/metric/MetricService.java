/*
 * Declares what metric computation needs from its service: the transaction batch and retry
 * settings, a sink for committed transactions, a thread pool for scatter work, and the entry point
 * that rolls a fact up its schema's hierarchies.
 */
package com.tibco.rta.service.metric;

import com.tibco.rta.Fact;
import com.tibco.rta.common.service.ThreadPool;
import com.tibco.rta.common.service.Transaction;
import com.tibco.rta.common.service.TransactionEvent;

public interface MetricService {

    /**
     * How many aggregators a thread queues before computing them in one transaction.
     */
    public int getTxnBatchSize();

    /**
     * How often a failed transaction is tried; a negative count tries for ever.
     */
    public int getTxnRetryCount();

    /**
     * Receives each committed transaction.
     */
    public void publishTxn(Transaction txn);

    /**
     * The implementation creates this pool in start and shuts it down in stop, so it is null
     * before start.
     */
    public ThreadPool getScatterThreadPool();

    /**
     * Rolls the fact's metrics up every hierarchy of its schema. Returns null while the fact's
     * batch is not committed.
     */
    public TransactionEvent assertFact(Fact fact) throws Exception;
}

/*
 * Reads the batch size, the retry count and the scatter-gather switch from configuration. For each
 * asserted fact it builds one aggregator per hierarchy of every cube in the fact's schema,
 * initialises it, and runs it on the calling thread through a BatchedMetricComputeJob that is
 * given this service. Asset hierarchies always get an AssetStatusAggregator, and the others get
 * the scatter-gather or the plain aggregator by the switch. A fact yields an event only when one
 * of its jobs reports a committed transaction, and publishTxn here only logs each commit.
 */
package com.tibco.rta.service.metric;

import com.tibco.rta.Fact;
import com.tibco.rta.common.service.FactMessageContext;
import com.tibco.rta.common.service.ThreadPool;
import com.tibco.rta.common.service.Transaction;
import com.tibco.rta.common.service.TransactionEvent;
import com.tibco.rta.log.Level;
import com.tibco.rta.model.Cube;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.impl.DimensionHierarchyImpl;
import com.tibco.rta.service.ping.AssetStatusAggregator;

import java.util.Properties;

/**
 * Rolls each asserted fact up every hierarchy of its schema, in batched transactions on the
 * asserting thread.
 */
public class MetricServiceImpl extends AbstractMetricServiceImpl implements MetricService {

    public static final String TXN_BATCH_SIZE = "rta.metric.txn.batch.size";
    public static final String TXN_RETRY_COUNT = "rta.metric.txn.retry.count";
    // "true" computes normal hierarchies with AbstractAggregatorScatterGather
    public static final String SCATTER_GATHER = "rta.metric.scatter.gather";

    protected int txnBatchSize;
    protected int txnRetryCount;
    protected boolean scatterGather;
    protected ThreadPool scatterThreadPool;

    @Override
    public void init(Properties configuration) throws Exception {
        super.init(configuration);
        // The defaults are a batch size of 1, which commits each aggregator at once, and a retry
        // count of 3. A non-numeric value makes init throw NumberFormatException.
        txnBatchSize = Integer.parseInt(configuration.getProperty(TXN_BATCH_SIZE, "1"));
        txnRetryCount = Integer.parseInt(configuration.getProperty(TXN_RETRY_COUNT, "3"));
        // Boolean.parseBoolean treats anything other than "true", in any case, as false.
        scatterGather = Boolean.parseBoolean(configuration.getProperty(SCATTER_GATHER, "false"));
    }

    @Override
    public void start() throws Exception {
        super.start();
        // The pool exists only after start, so getScatterThreadPool returns null before it.
        scatterThreadPool = new ThreadPool();
    }

    @Override
    public void stop() throws Exception {
        super.stop();
        scatterThreadPool.shutdown();
    }

    @Override
    public int getTxnBatchSize() {
        return txnBatchSize;
    }

    @Override
    public int getTxnRetryCount() {
        return txnRetryCount;
    }

    @Override
    public void publishTxn(Transaction txn) {
        // The level check skips formatting the message when debug logging is off.
        if (MetricComputeJob.LOGGER.isEnabledFor(Level.DEBUG)) {
            MetricComputeJob.LOGGER.log(Level.DEBUG, "Committed transaction %s", txn);
        }
    }

    @Override
    public ThreadPool getScatterThreadPool() {
        return scatterThreadPool;
    }

    @Override
    public TransactionEvent assertFact(Fact fact) throws Exception {
        // Passes a null context, which the two-argument form never reads.
        return assertFact(null, fact);
    }

    @Override
    public <C extends FactMessageContext> TransactionEvent assertFact(C messageContext, Fact fact) throws Exception {
        // Stays null unless some job returns a committed transaction. When several jobs commit,
        // the last one wins.
        Transaction txn = null;
        for (Cube cube : fact.getOwnerSchema().getCubes()) {
            for (DimensionHierarchy hierarchy : cube.getDimensionHierarchies()) {
                AbstractAggregator aggregator;
                // Asset hierarchies are tested first, so the scatter-gather switch never applies
                // to them.
                if (DimensionHierarchyImpl.isAssetHierarchy(hierarchy)) {
                    aggregator = new AssetStatusAggregator(fact, hierarchy);
                } else if (scatterGather) {
                    aggregator = new AbstractAggregatorScatterGather(fact, hierarchy);
                } else {
                    aggregator = new Aggregator(fact, hierarchy);
                }
                aggregator.initAggregator();
                // Returns null while the batch is still filling. With batch size 2, the first
                // fact's call returns null and the second fact's call returns the transaction that
                // commits both.
                Transaction committed = new BatchedMetricComputeJob(this, aggregator).call();
                if (committed != null) {
                    txn = committed;
                }
            }
        }
        // A fact whose batch did not commit, or a schema with no hierarchies, gives null.
        return txn == null ? null : new TransactionEvent(txn);
    }
}

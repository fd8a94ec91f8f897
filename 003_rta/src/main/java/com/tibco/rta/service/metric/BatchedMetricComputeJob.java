/*
 * Lets several aggregator jobs share one transaction. Each call adds its aggregator to a list held
 * for the current thread and returns null until the list reaches the service's batch size; the
 * call that fills the list runs flushJobs. The flush computes every job in the list, saves each
 * fact when updateFactMetric is set, and commits. On failure it rolls back, pauses ten seconds and
 * retries the whole batch, and it publishes the transaction once a commit succeeds. The list is
 * removed from the thread afterwards whether or not the commit succeeded, so the next call starts
 * a new batch.
 */
package com.tibco.rta.service.metric;

import com.tibco.rta.common.service.RtaTransaction;
import com.tibco.rta.common.service.Transaction;
import com.tibco.rta.log.Level;

import java.util.ArrayList;
import java.util.List;

public class BatchedMetricComputeJob extends MetricComputeJob {
	int batchSize;
	
	/**
	 * One list per thread, so jobs submitted on different threads fill separate batches and never
	 * share a transaction.
	 */
	static final ThreadLocal<List<AbstractAggregator>> JOBS = new ThreadLocal<List<AbstractAggregator>>() {
		@Override
		public List<AbstractAggregator> initialValue() {
			return new ArrayList<AbstractAggregator>();
		}
	};
	
	public BatchedMetricComputeJob(MetricService metricService, AbstractAggregator job) 
	        throws Exception {
		super(metricService, job, true);
		batchSize = metricService.getTxnBatchSize();
	}

	public BatchedMetricComputeJob(MetricService metricService, AbstractAggregator job, boolean updateFactMetric) 
			throws Exception {
		super(metricService, job, updateFactMetric);
		batchSize = metricService.getTxnBatchSize();
	}

	@Override
	public Transaction call() throws Exception {
		List<AbstractAggregator> list = JOBS.get();
		list.add(job);
		
		boolean flushList = false;
		// The check is equality, not at-least: with a batch size of 3, the first two calls on a
		// thread return null and the third flushes.
		if (list.size() == batchSize) {
			flushList = true;
		}
		
		if (flushList == false) {
			return null;
		}
		
		return flushJobs();
	}
	
	protected Transaction flushJobs() {
		List<AbstractAggregator> list = JOBS.get();
		if (LOGGER.isEnabledFor(Level.DEBUG)) {
			LOGGER.log(Level.DEBUG, "Flusing batch job of size %d,", list.size());
		}
		
		boolean isSuccess = false;
		Exception ex = null;
		int i = 0;
		Transaction txn = null;
		int transactionRetryCount = metricService.getTxnRetryCount();
		try {
			// A negative retry count means retry forever
			for (i =0; i < transactionRetryCount || transactionRetryCount < 0; i++) {
				txn = RtaTransaction.get();
				try {
					txn.beginTransaction();
					// The whole batch is recomputed on every attempt, so a failure in any one job
					// rolls back and retries all of them.
					for (int j = 0; j < list.size(); j++) {
						AbstractAggregator job = list.get(j);
						job.computeMetric();
						if (updateFactMetric == true) {
							omService.save(job.getFact(), job.getHierarchy());
						}
					}
					txn.commit();
					isSuccess = true;
					break;
				} catch (Exception e) {
					LOGGER.log(Level.ERROR, 
							"Database exception while processing transaction. Will retry in 10 seconds.. Retry count: %d",
							e, i+1);
					// A failed rollback is ignored so that the clear and the pause still happen.
					try {
						txn.rollback();
					} catch (Exception e1) {
					}
					txn.clear();
					ex = e;
					// The pause also follows the last failed attempt. An interrupt here leaves
					// through the outer catch, which returns the transaction without publishing
					// it.
					Thread.sleep(10000);
				}
				
				if (LOGGER.isEnabledFor(Level.DEBUG)) {
					LOGGER.log(Level.DEBUG, "Ended %d", System.currentTimeMillis());
				}
			}
			
			// Only a committed transaction is published.
			if (isSuccess) {
				metricService.publishTxn(txn);
				return txn;
			}
			
			if (ex != null) {
				LOGGER.log(Level.ERROR, "Error while performing transaction %d times. Giving up..", ex, i+1);
			}
			
			// With a retry count of zero the loop never runs, so txn is still null here.
			return txn;
		} catch (Exception e) {
			LOGGER.log(Level.ERROR, "Error while performing transaction %d times. Giving up..", e, 
					i+1);
			return txn;
		} finally {
			// The batch leaves the thread once committed or given up, so the next one can fill.
			JOBS.remove();
			if (txn != null) {
				txn.clear();
			}
		}
	}
}

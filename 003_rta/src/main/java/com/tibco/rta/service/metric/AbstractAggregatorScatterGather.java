/*
 * Computes a fact's metrics over every flagged level of a dimension hierarchy by scattering work
 * onto the metric service's scatter thread pool and gathering the results. initAggregator must run
 * first, because it builds the metric functions that the jobs later read from the shared
 * measurements map. computeMetric then submits one job per level. Each level job loads or creates
 * that level's node, submits one job per measurement at the level, waits for them and saves the
 * node. Each level job also works in its own pool thread's transaction, which the caller merges
 * into its own.
 */
package com.tibco.rta.service.metric;

import com.tibco.rta.Fact;
import com.tibco.rta.Metric;
import com.tibco.rta.MetricKey;
import com.tibco.rta.common.service.RtaTransaction;
import com.tibco.rta.common.service.Transaction;
import com.tibco.rta.common.service.WorkItem;
import com.tibco.rta.impl.FactKeyImpl;
import com.tibco.rta.log.Level;
import com.tibco.rta.log.LogManagerFactory;
import com.tibco.rta.log.Logger;
import com.tibco.rta.log.impl.LoggerCategory;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.FunctionDescriptor;
import com.tibco.rta.model.Measurement;
import com.tibco.rta.model.MetricFunctionDescriptor;
import com.tibco.rta.runtime.metric.MetricFunction;
import com.tibco.rta.runtime.model.MutableMetricNode;
import com.tibco.rta.runtime.model.impl.KeyFactory;
import com.tibco.rta.runtime.model.impl.NodeFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

public class AbstractAggregatorScatterGather extends AbstractAggregator {

    private static final Logger LOGGER = LogManagerFactory.getLogManager().getLogger(
            LoggerCategory.RTA_SERVICES_METRIC.getCategory());

    public AbstractAggregatorScatterGather() {
        super();
    }

    public AbstractAggregatorScatterGather(Fact fact, DimensionHierarchy hierarchy, boolean isStrict)
            throws Exception {
        super(fact, hierarchy, isStrict);
    }

    public AbstractAggregatorScatterGather(Fact fact, DimensionHierarchy hierarchy) throws Exception {
        this(fact, hierarchy, true);
    }

    @Override
    public void initAggregator() throws Exception {
        // Asset facts get no metric functions here, which leaves the measurements map untouched.
        if (isAssetFact) {
            return;
        }
        Collection<Measurement> measurementCol = hierarchy.getMeasurements();

        measurementLoop:
        for (Measurement measurement : measurementCol) {

            MetricFunctionDescriptor md = measurement.getMetricFunctionDescriptor();

            // Validate if all params are available in the fact. If not, do not compute.
            for (FunctionDescriptor.FunctionParam fParam : md.getFunctionParams()) {

                // Each parameter is looked up through the measurement's binding; a single missing
                // attribute skips the whole measurement with a warning, so that measurement gets
                // no entry in the map.
                String attribName = measurement.getFunctionParamBinding(fParam.getName());

                if (fact.getAttribute(attribName) == null) {

                    LOGGER.log(
                            Level.WARN,
                            "Cannot compute [%s] for hierarchy [%s]. fact-id [%s]. Attribute [%s] not found",
                            measurement.getName(), hierarchy.getName(), ((FactKeyImpl)fact.getKey()).getUid(),
                            attribName);
                    continue measurementLoop;
                }

            }

            MetricFunction metricFunction = MetricFunctionFactory.getInstance().newMetricFunction(md);
            // The function is initialised with this fact before it is registered, so the compute
            // jobs find it ready.
            metricFunction.init(fact, measurement);
            measurements.put(measurement.getName(), metricFunction);

        }

    }

    /**
     * Computes all the metrics going up from the leaf node to the top
     * @throws Exception
     */
    @Override
    public void computeMetric() throws Exception {

        // Levels run from the leaf at depth - 1 up to 0, or up to -1 when the hierarchy computes a
        // root; with depth 3 and a root these are levels 2, 1, 0 and -1, and each is submitted
        // only if it is flagged for computation.
        int depth = hierarchy.getDepth();

        // A minimum level of -1 creates a root node.
        int minLevel = hierarchy.computeRoot() ? -1 : 0;

        // Create key for leaf node

        MetricKey key = KeyFactory.createMetricNodeKey(fact, hierarchy, depth - 1, isStrict);

        List<Future<ComputeAtLevelStatus>> futures = new ArrayList<Future<ComputeAtLevelStatus>>();

        // Compute key for all ancestor nodes and call compute
        for (int level = depth - 1; level >= minLevel; level--) {

            // Skip levels that are not marked for computation
            if (hierarchy.getComputeForLevel(level)) {

                // Every level job receives the leaf key and derives its own level's key from it,
                // so the jobs do not depend on each other.
                ComputeAtLevelJob computeAtLevelJob = new ComputeAtLevelJob(depth, key, level);

                Future<ComputeAtLevelStatus> future = metricService.getScatterThreadPool().addWorkItem(computeAtLevelJob);

                futures.add(future);

            }

        }

        // Read on the calling thread after all jobs are submitted, so that each level's
        // transaction can be merged into it.
        Transaction currentThreadTxn = RtaTransaction.get();

        for (Future<ComputeAtLevelStatus> future : futures) {

            ComputeAtLevelStatus status = null;
            try {
                // Waits for the levels in submission order, leaf first; a failed level surfaces
                // here as the exception thrown by get.
                status = future.get();
                currentThreadTxn.mergeTransaction(status.getTransaction());
            } catch (Exception e) {
                // The exception is logged and rethrown so that the caller repeats the whole
                // transaction.
                LOGGER.log(Level.ERROR, "Computation for a transaction failed. Will re-do the entire transaction");
                // The entire transaction will be redone.
                throw e;
            }
        }

    }

    /**
     * A Class that is used to return status of @ComputeAtLevelJob
     * 
     */
    class ComputeAtLevelStatus {

        /**
         * Filled in by the level job only when it succeeds.
         */
        RtaTransaction transaction;

        MetricKey key;

        RtaTransaction getTransaction() {
            return transaction;
        }

        void setTransaction(RtaTransaction transaction) {
            this.transaction = transaction;
        }

        public MetricKey getKey() {
            return key;
        }

        public void setKey(MetricKey key) {
            this.key = key;
        }

    }

    /**
     * Computes all the metrics at a level
     * 
     */
    class ComputeAtLevelJob implements WorkItem<ComputeAtLevelStatus> {

        int depth;

        MetricKey key;

        int level;

        RtaTransaction transaction;

        /**
         * Created in the constructor, so get can return it both before and after call.
         */
        ComputeAtLevelStatus result;

        public ComputeAtLevelJob(int depth, MetricKey key, int level) {
            this.depth = depth;
            this.key = key;
            this.level = level;
            this.result = new ComputeAtLevelStatus();
        }

        @Override
        public ComputeAtLevelStatus call() throws Exception {
            computeMetricForLevel();
            return result;
        }

        /**
         * Returns the same status object that call fills, whether or not the job has run.
         */
        @Override
        public ComputeAtLevelStatus get() {
            return result;

        }

        /**
         * Compute all measurements at the level. The Measurements at a level will be executed in parallel
         * @throws Exception
         */
        private void computeMetricForLevel() throws Exception {

            // Set transaction for this compute thread.
            this.transaction = (RtaTransaction)RtaTransaction.get();

            try {

                // A negative level stands for the root, which has no dimension to log.
                if (level < 0) {
                    if (LOGGER.isEnabledFor(Level.DEBUG)) {
                        LOGGER.log(Level.DEBUG, "Depth = %s root", level);
                    }
                } else {
                    if (LOGGER.isEnabledFor(Level.DEBUG)) {
                        LOGGER.log(Level.DEBUG, "Depth = %s, Dimension = %s", level, hierarchy.getDimension(level));
                    }
                }

                // The leaf job uses the key built by computeMetric as is; every other level
                // narrows it to that level.
                if (level < depth - 1) {
                    key = KeyFactory.createMetricNodeKeyForLevel(key, hierarchy, level);
                }

                MutableMetricNode metricNode = (MutableMetricNode)omService.getNode(key);

                // No stored node means this fact starts a new one; the isNew flag lets metric
                // functions tell a new node from an existing one.
                if (metricNode == null) {
                    metricNode = NodeFactory.newMetricNode(key, fact, hierarchy, level, isStrict);
                    metricNode.setIsNew(true);
                } else {
                    if (LOGGER.isEnabledFor(Level.DEBUG)) {
                        LOGGER.log(Level.DEBUG, "Updating...%s", key);
                    }
                    metricNode.setIsNew(false);
                }

                List<Future<ComputeMeasurementJobStatus>> listOfFutures = new ArrayList<Future<ComputeMeasurementJobStatus>>();

                // All measurements of the level share this one node object while they run in
                // parallel.
                for (Measurement measurement : hierarchy.getMeasurementsForLevel(level)) {

                    ComputeMeasurementJob computeMeasurementJob = new ComputeMeasurementJob(metricNode, measurement,
                            fact);

                    Future<ComputeMeasurementJobStatus> future = metricService.getScatterThreadPool().addWorkItem(
                            computeMeasurementJob);

                    listOfFutures.add(future);

                }

                // Waiting on every measurement before saving means the saved node carries all of
                // this level's results; a failed measurement throws here and skips the save.
                for (Future<ComputeMeasurementJobStatus> future : listOfFutures) {

                    future.get();

                }

                // The fact is recorded as a child of the node before the node is saved.
                omService.addChildFact(metricNode, fact);
                omService.save(metricNode);

                // Handing the transaction back lets computeMetric merge it on the calling thread
                // after this thread unbinds it.
                result.setTransaction(transaction);

            } catch (Exception e) {
                // On failure the level's transaction is cleared and never handed to result, and
                // the exception reaches computeMetric through the future.
                transaction.clear();
                throw e;
            } finally {
                // Unbind the transaction from this compute thread
                RtaTransaction.remove();
            }
        }

        /**
         * Status check for ComputeMeasurementJob
         * 
         */
        class ComputeMeasurementJobStatus {

            int status;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

        }

        /**
         * Computes a single Measurement
         *
         */
        class ComputeMeasurementJob implements WorkItem<ComputeMeasurementJobStatus> {

            Measurement measurement;

            MutableMetricNode metricNode;

            Fact fact;

            ComputeMeasurementJobStatus jobStatus;

            public ComputeMeasurementJob(MutableMetricNode metricNode, Measurement measurement, Fact fact) {
                jobStatus = new ComputeMeasurementJobStatus();
                this.metricNode = metricNode;
                this.measurement = measurement;
                this.fact = fact;
            }

            @Override
            public ComputeMeasurementJobStatus call() throws Exception {

                computeMeasurement();
                // Status 1 is set only after computeMeasurement returns without throwing.
                jobStatus.setStatus(1);

                return jobStatus;

            }

            @Override
            public ComputeMeasurementJobStatus get() {
                return null;

            }

            /**
             * Computes the metric function for a single measurement
             * @throws Exception
             */
            void computeMeasurement() throws Exception {
                if (LOGGER.isEnabledFor(Level.DEBUG)) {
                    LOGGER.log(Level.DEBUG, "Computing measurement %s for level %s", measurement.getName(), key.getDimensionLevelName());
                }
                // Obtains the node's metric for this measurement at the job's level.
                Metric metric = NodeFactory.getOrCreateMetric(metricNode, fact, hierarchy, level, measurement);
                // Reads the function that initAggregator registered under the measurement name
                // from the outer aggregator's map.
                MetricFunction metricFunction = AbstractAggregatorScatterGather.this.measurements.get(measurement
                        .getName());
                // Delegates to the outer aggregator's four-argument computeMetric with the
                // function, node, metric and measurement.
                computeMetric(metricFunction, metricNode, metric, measurement);

            }

        }
    }
}

/*
 * Updates the metrics of an asset hierarchy when an asset lifecycle fact arrives, choosing what to
 * do from the fact's Long asset_status attribute. Null, 1 or 3 go straight to the base
 * aggregator's compute, and -1 returns at once. 0 runs that compute and then recomputes the chain
 * above every other matching metric node, starting at that node's own level. 4 marks each matching
 * node deleted, recomputes the chain only for nodes at the fact's lowest populated level, and then
 * deletes every node. Each chain recompute first calls initAggregator so that the measurement
 * functions start fresh from the current fact.
 */
package com.tibco.rta.service.ping;

import com.tibco.rta.Fact;
import com.tibco.rta.MetricKey;
import com.tibco.rta.log.Level;
import com.tibco.rta.log.LogManagerFactory;
import com.tibco.rta.log.Logger;
import com.tibco.rta.log.impl.LoggerCategory;
import com.tibco.rta.model.Dimension;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.Measurement;
import com.tibco.rta.model.MetricFunctionDescriptor;
import com.tibco.rta.model.TimeDimension;
import com.tibco.rta.query.Browser;
import com.tibco.rta.runtime.metric.MetricFunction;
import com.tibco.rta.runtime.model.MetricNode;
import com.tibco.rta.runtime.model.MutableMetricNode;
import com.tibco.rta.runtime.model.impl.KeyFactory;
import com.tibco.rta.service.metric.AbstractAggregator;
import com.tibco.rta.service.metric.MetricFunctionFactory;

/**
 * The three branches that look up matching nodes use the base class's pServ, omService, schema,
 * cube, hierarchy and measurements, so these must be set up by the super constructor before
 * computeMetric runs.
 */
public class AssetStatusAggregator extends AbstractAggregator {

    private static final Logger LOGGER = LogManagerFactory.getLogManager()
            .getLogger(LoggerCategory.RTA_SERVICES_METRIC.getCategory());

    /**
     * @param fact
     * @param hierarchy
     * @throws Exception
     */
    public AssetStatusAggregator(Fact fact, DimensionHierarchy hierarchy) throws Exception {
        super(fact, hierarchy, false);
    }

    /**
     * Status values: null, 1, 3 = created/started, 0 = stopped, 4 = deleted.
     *
     * @throws Exception
     */
    @Override
    public void computeMetric() throws Exception {

        try {
            if (LOGGER.isEnabledFor(Level.DEBUG)) {
                LOGGER.log(Level.DEBUG, "Started compute cycle for ASSET hierarchy[%s], fact [%s]", hierarchy.getName(),
                        this.fact.getKey().toString());
            }

            int minLevel;
            MetricKey key;

            // The cast needs the attribute to be a Long, as the timer task's -1L is; any other
            // non-null type throws ClassCastException, which the catch below logs and rethrows.
            Long statusL = (Long) fact.getAttribute(AssetStatusFact.ASSET_STATUS);

            // A missing status counts as created or started. Any value not handled by one of the
            // branches (for example 2) falls through all of them and changes nothing.
            if (statusL == null || statusL.longValue() == 1 || statusL.longValue() == 3) { // Handle started and created
                // statuses
                if (LOGGER.isEnabledFor(Level.DEBUG)) {
                    LOGGER.log(Level.DEBUG, "Received a CREATE/STARTED asset lifecycle event.");
                }
                super.computeMetric(false);
            } else if (statusL.longValue() == -1) {
                // Periodic aggregation of asset statuses.
                // Nothing to do here for the time being.
                return;
            } else if (statusL.longValue() == 0) { // Handle stopped
                if (LOGGER.isEnabledFor(Level.DEBUG)) {
                    LOGGER.log(Level.DEBUG, "Received a STOPPED asset lifecycle event.");
                }

                minLevel = getMinLevelFromFact();
                // The leaf-level key (depth - 1) built from the fact, the same key whose chain the
                // base compute on the next line updates.
                key = KeyFactory.createMetricNodeKey(fact, hierarchy, hierarchy.getDepth() - 1, isStrict);

                super.computeMetric(false);
                Browser<MetricNode> browser = pServ.getMatchingAssets(schema.getName(), cube.getName(),
                        hierarchy.getName(), fact);
                while (browser.hasNext()) {
                    MutableMetricNode node = (MutableMetricNode) browser.next();
                    // Skipping the fact's own leaf stops its chain from being recomputed a second
                    // time after the base compute above.
                    if (node.getKey().equals(key)) {
                        if (LOGGER.isEnabledFor(Level.WARN)) {
                            LOGGER.log(Level.WARN, "This leaf node and its chain is already processed [%s]", key);
                        }
                        continue;
                    }
                    // A fresh set of measurement functions for each node, so nothing carries over
                    // from the previous node's chain.
                    this.initAggregator();
                    if (LOGGER.isEnabledFor(Level.DEBUG)) {
                        LOGGER.log(Level.DEBUG, "Processing a STOPPED notification for hierarchy[%s], key[%s].",
                                hierarchy.getName(), node.getKey().toString());
                    }
                    // The walk starts at the level the node itself is on.
                    this.updateAssetStatusAtAllLevels(node);
                }

            } else if ((statusL.longValue() != -1) && (statusL.longValue() == 4)) { // Handle deleted
                if (LOGGER.isEnabledFor(Level.DEBUG)) {
                    LOGGER.log(Level.DEBUG, "Received a DELETE message.");
                }
                // The deepest level whose non-time attribute is set on the fact; see
                // getMinLevelFromFact.
                minLevel = getMinLevelFromFact();
                key = KeyFactory.createMetricNodeKey(fact, hierarchy, hierarchy.getDepth() - 1, isStrict);

                // Mark every metric node matching the fact as deleted, recompute the chain
                // from the nodes at the fact's lowest level and remove the nodes.
                Browser<MetricNode> browser = pServ.getMatchingAssets(schema.getName(), cube.getName(),
                        hierarchy.getName(), fact);
                while (browser.hasNext()) {
                    MutableMetricNode node = (MutableMetricNode) browser.next();
                    this.initAggregator();
                    node.setDeleted(true); // Indicate that the node is deleted
                    MetricKey metricKey = (MetricKey) node.getKey();
                    String metricLevelName = metricKey.getDimensionLevelName();
                    int metricLevel = hierarchy.getLevel(metricLevelName);
                    // Only nodes at exactly the fact's lowest populated level trigger a chain
                    // recompute. Nodes at deeper or higher levels are only marked and removed, so
                    // each chain is recomputed from one starting level.
                    if (metricLevel == minLevel) {
                        this.updateAssetStatusAtAllLevels(node, minLevel);
                    }

                    // Delete the metric node from the MetricBox
                    omService.delete(node);

                }
            }
        } catch (Exception e) {
            // Rethrown so that the caller's transaction is rolled back, not committed partial.
            LOGGER.log(Level.ERROR, "Error while processing asset listener", e);
            throw e;
        }

    }

    /**
     * Scans from the deepest level (depth - 1) towards 0, skips time dimensions, and returns the
     * first level whose associated attribute is non-null on the fact. If none is set it returns 0.
     * levelCounter always equals i. Example: depth 4, level 3 null, level 2 a time dimension,
     * level 1 set, so the result is 1; level 2 is passed over even if it has a value.
     */
    private int getMinLevelFromFact() {
        int levelCounter = hierarchy.getDepth() - 1;
        int minLevel = 0;

        for (int i = hierarchy.getDepth() - 1; i >= 0; i--) {
            Dimension dimension = hierarchy.getDimension(i);
            if (!(dimension instanceof TimeDimension)) {
                Object value = fact.getAttribute(dimension.getAssociatedAttribute().getName());
                if (value != null) { // Keep going till I find a non-null value
                    minLevel = levelCounter;
                    return minLevel;
                }
            }
            levelCounter--;
        }
        return minLevel;
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.rta.service.metric.AbstractAggregator#initAggregator()
     */
    @Override
    public void initAggregator() throws Exception {
        MetricFunction metricFunction = null;
        MetricFunctionFactory factory = MetricFunctionFactory.getInstance();
        for (Measurement m : hierarchy.getMeasurements()) {
            MetricFunctionDescriptor metricFunctionDescriptor = m.getMetricFunctionDescriptor();
            metricFunction = factory.newMetricFunction(metricFunctionDescriptor);
            metricFunction.init(fact, m);
            measurements.put(m.getName(), metricFunction);
        }
    }

    /**
     * Recomputes from the node's own level up to 0, or up to -1 when the hierarchy computes a root.
     * The key returned for each level feeds the next, so the bottom-up order is required.
     */
    private void updateAssetStatusAtAllLevels(MutableMetricNode metricNode) throws Exception {
        int levels = hierarchy.getDepth();
        int minLevel = hierarchy.computeRoot() ? -1 : 0;
        MetricKey logicalKey = (MetricKey) metricNode.getKey();

        // Example: depth 3 and a node whose key names level 2; the loop visits 2, 1 and 0, and
        // also -1 when computeRoot() is true.
        for (int i = hierarchy.getLevel(logicalKey.getDimensionLevelName()); i >= minLevel; i--) {

            if (LOGGER.isEnabledFor(Level.DEBUG)) {
                LOGGER.log(Level.DEBUG, "Computing for hierarchy[%s], key[%s], fact [%s]", hierarchy.getName(),
                        logicalKey.toString(), this.fact.getKey().toString());
            }

            String dimNameAtLevel = this.hierarchy.getDimension(i).getName();

            if (!hierarchy.getComputeForLevel(i)) {

                if (LOGGER.isEnabledFor(Level.DEBUG)) {
                    LOGGER.log(Level.DEBUG,
                            "Compute=false for Dimension [%s] value at level [%d] for hierarchy[%s]. Skipping over to the next level.",
                            dimNameAtLevel, i, hierarchy.getName());
                }
            } else {
                // The key returned for this level is the input for the next higher one. A level
                // whose compute flag is false leaves logicalKey unchanged, so the next computed
                // level still starts from the last computed key.
                logicalKey = computeMetricForLevel(levels, logicalKey, i, false);
            }
        }
    }

    /**
     * Unlike the overload above, the walk starts at the given level and not at the level in the
     * node's key.
     */
    private void updateAssetStatusAtAllLevels(MutableMetricNode metricNode, int effectiveMinLevel) throws Exception {
        int levels = hierarchy.getDepth();
        int minLevel = hierarchy.computeRoot() ? -1 : 0;
        MetricKey logicalKey = (MetricKey) metricNode.getKey();

        for (int i = effectiveMinLevel; i >= minLevel; i--) {
            if (LOGGER.isEnabledFor(Level.DEBUG)) {
                LOGGER.log(Level.DEBUG, "Computing for hierarchy[%s], key[%s], fact [%s]", hierarchy.getName(),
                        logicalKey.toString(), this.fact.getKey().toString());
            }

            String dimNameAtLevel = this.hierarchy.getDimension(i).getName();

            if (!hierarchy.getComputeForLevel(i)) {

                if (LOGGER.isEnabledFor(Level.DEBUG)) {
                    LOGGER.log(Level.DEBUG,
                            "Compute=false for Dimension [%s] value at level [%d] for hierarchy[%s]. Skipping over to the next level.",
                            dimNameAtLevel, i, hierarchy.getName());
                }
            } else {

                // At the starting level compute is called and its result is not kept. The next
                // level up therefore starts from the node's own key, and only the levels above it
                // chain their keys through computeMetricForLevel.
                if (i == effectiveMinLevel) {
                    compute(levels, logicalKey, effectiveMinLevel, false);
                } else {
                    logicalKey = computeMetricForLevel(levels, logicalKey, i, false);
                }
            }
        }
    }

}

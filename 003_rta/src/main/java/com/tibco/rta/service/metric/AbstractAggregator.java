/*
 * Computes one fact's measurements into the nodes on its path up a hierarchy.
 * computeMetric(boolean) builds the leaf key, then walks the levels upward. At each computed level
 * it derives that level's key from the previous one, loads or creates the node through the object
 * manager, runs the level's measurement functions, optionally links the fact and saves the node.
 * Subclasses fill measurements in initAggregator before computing.
 */
package com.tibco.rta.service.metric;

import com.tibco.rta.Fact;
import com.tibco.rta.Metric;
import com.tibco.rta.MetricKey;
import com.tibco.rta.MultiValueMetric;
import com.tibco.rta.SingleValueMetric;
import com.tibco.rta.common.service.ObjectManager;
import com.tibco.rta.common.service.PersistenceService;
import com.tibco.rta.common.service.ServiceProviderManager;
import com.tibco.rta.model.Cube;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.Measurement;
import com.tibco.rta.model.RtaSchema;
import com.tibco.rta.runtime.metric.MetricFunction;
import com.tibco.rta.runtime.metric.MultiValueMetricFunction;
import com.tibco.rta.runtime.metric.SingleValueMetricFunction;
import com.tibco.rta.runtime.model.MutableMetricNode;
import com.tibco.rta.runtime.model.impl.KeyFactory;
import com.tibco.rta.runtime.model.impl.MultiValueMetricImpl;
import com.tibco.rta.runtime.model.impl.NodeFactory;
import com.tibco.rta.runtime.model.impl.SingleValueMetricImpl;
import com.tibco.rta.service.ping.AssetStatusFact;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rolls one fact's metrics up one hierarchy, from the fact's leaf node to level 0 and the root.
 * Subclasses create the metric functions in initAggregator.
 */
public abstract class AbstractAggregator {

    protected Fact fact;
    protected DimensionHierarchy hierarchy;
    protected RtaSchema schema;
    protected Cube cube;
    /**
     * The no-argument constructor leaves this true and the fact and hierarchy null.
     */
    protected boolean isStrict = true;
    /**
     * True when the fact holds an asset status value.
     */
    protected boolean isAssetFact;

    // Metric function of each measurement to compute, by measurement name
    protected Map<String, MetricFunction> measurements = new LinkedHashMap<String, MetricFunction>();

    /**
     * Looked up once per aggregator from the shared service manager.
     */
    protected MetricService metricService = ServiceProviderManager.getInstance().getMetricsService();
    protected ObjectManager omService = ServiceProviderManager.getInstance().getObjectManager();
    protected PersistenceService pServ = ServiceProviderManager.getInstance().getPersistenceService();

    public AbstractAggregator() {
    }

    public AbstractAggregator(Fact fact, DimensionHierarchy hierarchy) throws Exception {
        this(fact, hierarchy, true);
    }

    public AbstractAggregator(Fact fact, DimensionHierarchy hierarchy, boolean isStrict) throws Exception {
        this.fact = fact;
        this.hierarchy = hierarchy;
        this.isStrict = isStrict;
        this.schema = hierarchy.getOwnerSchema();
        this.cube = hierarchy.getOwnerCube();
        this.isAssetFact = fact.getAttribute(AssetStatusFact.ASSET_STATUS) != null;
    }

    public abstract void initAggregator() throws Exception;

    public abstract void computeMetric() throws Exception;

    /**
     * Computes the fact's node at each level whose compute flag is set, from the leaf up to level 0
     * and then the root when the hierarchy computes one.
     */
    protected void computeMetric(boolean linkFact) throws Exception {
        int depth = hierarchy.getDepth();
        // Level -1 stands for the root; when computeRoot is false, the walk stops at level 0.
        int minLevel = hierarchy.computeRoot() ? -1 : 0;
        // A strict key throws IllegalArgumentException when the fact lacks any dimension value,
        // before any node is touched.
        MetricKey key = KeyFactory.createMetricNodeKey(fact, hierarchy, depth - 1, isStrict);
        // With depth 3 and a root, levels 2, 1, 0 and -1 are visited; if level 1 is skipped, level
        // 0 derives its key from the level 2 key.
        for (int level = depth - 1; level >= minLevel; level--) {
            if (hierarchy.getComputeForLevel(level)) {
                key = computeMetricForLevel(depth, key, level, linkFact);
            }
        }
    }

    /**
     * Computes the node at the level whose key is derived from the given lower key, and returns
     * that key.
     */
    protected MetricKey computeMetricForLevel(int levels, MetricKey key, int level, boolean linkFact) throws Exception {
        // Only the leaf uses the key as passed; for depth 3, level 1 copies dimensions 0 and 1
        // from the lower key.
        if (level < levels - 1) {
            key = KeyFactory.createMetricNodeKeyForLevel(key, hierarchy, level);
        }
        compute(levels, key, level, linkFact);
        return key;
    }

    /**
     * Creates the node of the key, or updates it when it exists, computes the level's measurements
     * on it and saves it.
     */
    protected void compute(int levels, MetricKey key, int level, boolean linkFact) throws Exception {
        // The cast requires the object manager to return MutableMetricNode instances.
        MutableMetricNode node = (MutableMetricNode) omService.getNode(key);
        if (node == null) {
            node = NodeFactory.newMetricNode(key, fact, hierarchy, level, isStrict);
            // The flag is set on every pass, so a node loaded again is marked not new.
            node.setIsNew(true);
        } else {
            node.setIsNew(false);
        }
        for (Measurement measurement : hierarchy.getMeasurementsForLevel(level)) {
            // Metrics are created on first use, so a node gains a metric only when its level has
            // that measurement.
            Metric metric = NodeFactory.getOrCreateMetric(node, fact, hierarchy, level, measurement);
            // Functions are looked up by measurement name, so the names in measurements must match
            // the hierarchy's measurement names.
            computeMetric(measurements.get(measurement.getName()), node, metric, measurement);
        }
        if (linkFact) {
            // Only when linkFact is set is the fact linked to each computed node, from leaf to
            // root.
            omService.addChildFact(node, fact);
        }
        omService.save(node);
    }

    /**
     * Sets the metric to what the function computes. A measurement that has no function, as its
     * fact lacks an attribute, is left as it is.
     */
    @SuppressWarnings("unchecked")
    protected void computeMetric(MetricFunction metricFunction, MutableMetricNode node, Metric metric,
            Measurement measurement) throws Exception {
        if (metricFunction == null) {
            return;
        }
        // The branch follows the function's kind, and NodeFactory made the metric by the same
        // test, so the casts agree. On MetricNodeImpl, getContext returns null, so functions get a
        // null context.
        if (metricFunction instanceof MultiValueMetricFunction) {
            ((MultiValueMetricImpl) metric).setValues(((MultiValueMetricFunction) metricFunction).compute(node,
                    (MultiValueMetric) metric, node.getContext(measurement.getName())));
        } else {
            ((SingleValueMetricImpl) metric).setValue(((SingleValueMetricFunction) metricFunction).compute(node,
                    (SingleValueMetric) metric, node.getContext(measurement.getName())));
        }
    }

    public Fact getFact() {
        return fact;
    }

    public DimensionHierarchy getHierarchy() {
        return hierarchy;
    }
}

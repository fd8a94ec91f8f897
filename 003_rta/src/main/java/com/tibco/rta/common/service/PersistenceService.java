/*
 * Keeps committed nodes and facts in insertion-ordered maps behind one lock. RtaTransaction.commit
 * pushes a thread's pending saves and deletes in through commit; ObjectManager and queries read
 * back through getNode and getNodes, the latter returning copies filtered by hierarchy and key.
 * getMatchingAssets builds that filter from a fact's dimension values.
 */
package com.tibco.rta.common.service;

import com.tibco.rta.Fact;
import com.tibco.rta.Key;
import com.tibco.rta.model.Cube;
import com.tibco.rta.model.Dimension;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.TimeDimension;
import com.tibco.rta.query.Browser;
import com.tibco.rta.query.FilterKeyQualifier;
import com.tibco.rta.query.filter.AndFilter;
import com.tibco.rta.query.impl.BrowserImpl;
import com.tibco.rta.query.impl.QueryFactory;
import com.tibco.rta.runtime.model.MetricNode;
import com.tibco.rta.runtime.model.impl.MetricKeyImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory store of committed nodes and facts.
 */
public class PersistenceService {

    /**
     * A re-saved key keeps its first position, so getNodes lists nodes in the order they were
     * first committed.
     */
    private final Map<Key, MetricNode> nodes = new LinkedHashMap<Key, MetricNode>();
    private final Map<Key, Fact> facts = new LinkedHashMap<Key, Fact>();

    /**
     * Synchronized with the readers, so a reader sees a whole commit or none of it; facts are only
     * ever added, never removed.
     */
    synchronized void commit(RtaTransaction txn) {
        nodes.putAll(txn.savedNodes);
        nodes.keySet().removeAll(txn.deletedNodes.keySet());
        facts.putAll(txn.savedFacts);
    }

    public synchronized MetricNode getNode(Key key) {
        // Returns the stored object itself, unlike getNodes, which returns copies.
        return nodes.get(key);
    }

    public synchronized Fact getFact(Key key) {
        return facts.get(key);
    }

    /**
     * Copies of the hierarchy's nodes that the filter matches, all of them for a null filter.
     */
    public synchronized List<MetricNode> getNodes(String schemaName, String cubeName, String hierarchyName,
            AndFilter filter) {
        List<MetricNode> result = new ArrayList<MetricNode>();
        for (MetricNode node : nodes.values()) {
            MetricKeyImpl key = (MetricKeyImpl) node.getKey();
            if (key.belongsTo(schemaName, cubeName, hierarchyName) && (filter == null || filter.matches(key))) {
                result.add(node.deepCopy());
            }
        }
        return result;
    }

    /**
     * The hierarchy's nodes whose keys hold every non-time dimension that the fact sets, with the
     * fact's value.
     */
    public Browser<MetricNode> getMatchingAssets(String schemaName, String cubeName, String hierarchyName, Fact fact) {
        QueryFactory queryFac = QueryFactory.INSTANCE;
        AndFilter filter = queryFac.newAndFilter();
        for (Cube cube : fact.getOwnerSchema().getCubes()) {
            for (DimensionHierarchy hierarchy : cube.getDimensionHierarchies()) {
                // Only the named cube and hierarchy of the fact's own schema feed the filter; the
                // loops visit every other one and skip it.
                if (!cube.getName().equals(cubeName) || !hierarchy.getName().equals(hierarchyName)) {
                    continue;
                }
                for (Dimension dimension : hierarchy.getDimensions()) {
                    Object value = fact.getAttribute(dimension.getAssociatedAttribute().getName());
                    // Time dimensions are left out, and so are dimensions the fact leaves unset;
                    // e.g. dimensions time, host, app with host h1 and app unset give one filter,
                    // host equal to h1.
                    if (value != null && !(dimension instanceof TimeDimension)) {
                        filter.addFilter(queryFac.newEqFilter(FilterKeyQualifier.DIMENSION_NAME, dimension.getName(), value));
                    }
                }
            }
        }
        return new BrowserImpl<MetricNode>(getNodes(schemaName, cubeName, hierarchyName, filter));
    }
}

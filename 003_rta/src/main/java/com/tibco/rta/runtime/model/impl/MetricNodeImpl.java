/*
 * Holds one hierarchy node's metrics by measurement name, the facts linked to it, and the new and
 * deleted flags the aggregator sets before saving. Fact browsing works on a copy of the list, and
 * deepCopy gives a node whose metrics can change without touching this one. Parent and child links
 * are null; only the parent key is kept.
 */
package com.tibco.rta.runtime.model.impl;

import com.tibco.rta.Fact;
import com.tibco.rta.Key;
import com.tibco.rta.Metric;
import com.tibco.rta.MetricKey;
import com.tibco.rta.query.Browser;
import com.tibco.rta.query.impl.BrowserImpl;
import com.tibco.rta.runtime.model.MetricNode;
import com.tibco.rta.runtime.model.MutableMetricNode;
import com.tibco.rta.runtime.model.RtaNode;
import com.tibco.rta.runtime.model.RtaNodeContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A node of a hierarchy with the metrics of its measurements. Nodes do not reference each other:
 * a parent is found by its key through the object manager.
 */
public class MetricNodeImpl implements MutableMetricNode {

    private static final long serialVersionUID = 1L;

    protected MetricKey key;
    /**
     * Null for the root node; NodeFactory sets it from the node's level.
     */
    protected MetricKey parentKey;
    protected String dimensionHierarchyName;
    // The measurements of a level may be computed in parallel on one node
    protected Map<String, Metric> metrics = new ConcurrentHashMap<String, Metric>();
    /**
     * Facts are kept in the order they are linked, one entry per link.
     */
    protected List<Fact> childFacts = new ArrayList<Fact>();
    protected boolean isNew;
    protected boolean isDeleted;

    public MetricNodeImpl(MetricKey key, MetricKey parentKey, String dimensionHierarchyName) {
        this.key = key;
        this.parentKey = parentKey;
        this.dimensionHierarchyName = dimensionHierarchyName;
    }

    public void addMetric(String name, Metric metric) {
        metrics.put(name, metric);
    }

    public void addChildFact(Fact fact) {
        childFacts.add(fact);
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public RtaNode getParent() {
        return null;
    }

    @Override
    public Key getParentKey() {
        return parentKey;
    }

    @Override
    public Browser<Fact> getFactBrowser() {
        return getChildFactsBrowser();
    }

    @Override
    public Browser<? extends RtaNode> getChildNodeBrowser() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <N> Metric<N> getMetric(String metricElementName) {
        return metrics.get(metricElementName);
    }

    @Override
    public Collection<String> getMetricNames() {
        // A live view of the map: names added later appear, and it can be read while metrics are
        // being added.
        return metrics.keySet();
    }

    /**
     * No pattern is tracked here.
     */
    @Override
    public RtaNodeContext getContext(String pattern) {
        return null;
    }

    @Override
    public String getDimensionHierarchyName() {
        return dimensionHierarchyName;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Fact> Browser<T> getChildFactsBrowser() {
        // Copies the list so that facts linked during browsing do not break the iterator.
        return new BrowserImpl<T>((List<T>) new ArrayList<Fact>(childFacts));
    }

    @Override
    public boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public boolean isNew() {
        return isNew;
    }

    @Override
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    @SuppressWarnings("unchecked")
    public MetricNode deepCopy() {
        // Key and parent key are shared; only the metrics and the fact list are new objects.
        MetricNodeImpl copy = new MetricNodeImpl(key, parentKey, dimensionHierarchyName);
        for (Map.Entry<String, Metric> entry : metrics.entrySet()) {
            // Any metric that is not a SingleValueMetricImpl is cast to MultiValueMetricImpl, the
            // only other kind NodeFactory creates. A single value is shared, and multi values get
            // a new list holding the same elements.
            if (entry.getValue() instanceof SingleValueMetricImpl) {
                SingleValueMetricImpl metric = new SingleValueMetricImpl();
                metric.setValue(((SingleValueMetricImpl) entry.getValue()).getValue());
                copy.metrics.put(entry.getKey(), metric);
            } else {
                MultiValueMetricImpl metric = new MultiValueMetricImpl();
                metric.setValues(new ArrayList(((MultiValueMetricImpl) entry.getValue()).getValues()));
                copy.metrics.put(entry.getKey(), metric);
            }
        }
        copy.childFacts.addAll(childFacts);
        // The flags are copied too, so the copy reports the same new and deleted state.
        copy.isNew = isNew;
        copy.isDeleted = isDeleted;
        return copy;
    }

    @Override
    public String toString() {
        return key + " " + metrics;
    }
}

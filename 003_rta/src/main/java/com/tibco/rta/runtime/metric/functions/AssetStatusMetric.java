/*
 * Metric function that derives an asset count for each hierarchy level from the asset's status
 * attribute on the fact. init reads the status once, and compute is then expected to be called
 * first for the leaf node and then for each ancestor. The order matters because the instance keeps
 * state between calls: a level counter, the leaf's child count, and flags set at the leaf that
 * steer the results for the ancestors.
 */
package com.tibco.rta.runtime.metric.functions;

import com.tibco.rta.Fact;
import com.tibco.rta.SingleValueMetric;
import com.tibco.rta.model.Measurement;
import com.tibco.rta.runtime.metric.SingleValueMetricFunction;
import com.tibco.rta.runtime.model.MetricNode;
import com.tibco.rta.runtime.model.RtaNodeContext;

public class AssetStatusMetric extends SingleValueMetricFunction<Integer> {

    public static final String PARAM1 = "PARAM1";

    /**
     * Stays -1 until init runs; in compute, 0, 1, 3 and 4 each select a branch, and any other
     * value returns the metric's value unchanged.
     */
    protected long assetStatus = -1;
    protected boolean isNewLeafNode;
    protected int level = 0;
    protected boolean toCompute = true;
    protected boolean leafNodeStatusChanged;
    protected int initialChildCount = 0;

    @Override
    public Integer compute(MetricNode metricNode, SingleValueMetric<Integer> metric, RtaNodeContext context) {

        Integer uniqueChildCount = metric.getValue();

        if (uniqueChildCount == null)
            uniqueChildCount = 0;

        // Only the first call, at level 0, records the count, and every later call subtracts this
        // same value.
        if (level == 0)
            initialChildCount = uniqueChildCount;

        if (assetStatus == 0) { // On
            if (level == 0) {
                if (uniqueChildCount == 0) {
                    // With no children at the leaf, later levels skip the subtraction and return
                    // their own count as is.
                    toCompute = false;
                } else {
                    // Subtracting the leaf's own recorded count always yields 0 at the leaf; at an
                    // ancestor, for example, a leaf count of 2 and a parent count of 5 give 3.
                    uniqueChildCount = (uniqueChildCount - initialChildCount);
                }
            } else {
                if (toCompute) {
                    if (uniqueChildCount > 0) {
                        uniqueChildCount = (uniqueChildCount - initialChildCount);
                    }

                }
            }

        } else if (assetStatus == 1) { // Off
            if (level == 0) {
                if (metricNode.isNew()) {
                    // assets does not contain the leaf node
                    isNewLeafNode = true;
                } else {
                    // assets contains the leaf node
                    if (uniqueChildCount == 0)
                        leafNodeStatusChanged = true;
                }
                // The leaf always reports 1 when Off; an ancestor adds one to its count if the
                // leaf node was new or its count was 0, and otherwise only lifts a count of 0 to
                // 1.
                uniqueChildCount = 1;
            } else {
                if (isNewLeafNode)
                    uniqueChildCount++;
                else if (leafNodeStatusChanged)
                    uniqueChildCount++;
                else if (uniqueChildCount == 0)
                    uniqueChildCount = 1;
            }
        } else if (assetStatus == 3) { // Shutting
            if (level == 0) {
                if (metricNode.isNew()) {
                    // assets does not contain the leaf node
                    isNewLeafNode = true;
                } else {
                    // assets contains the leaf node
                    if (uniqueChildCount == 0) {
                        leafNodeStatusChanged = false;
                    }
                }
                // The leaf reports 0 when Shutting; an ancestor changes its count only when the
                // leaf node was not new and leafNodeStatusChanged is set, and then it adds one.
                uniqueChildCount = 0;
            } else {
                if (!isNewLeafNode) {
                    if (leafNodeStatusChanged)
                        uniqueChildCount++;
                    else if (uniqueChildCount == 0)
                        uniqueChildCount = 0;
                }
            }
        } else if (assetStatus == 4) { // Terminated
            if (level == 0) {
                if (uniqueChildCount == 0) {
                    toCompute = false;
                } else {
                    uniqueChildCount = (uniqueChildCount - initialChildCount);
                }
            } else {
                if (toCompute) {
                    if (uniqueChildCount > 0) {
                        uniqueChildCount = (uniqueChildCount - initialChildCount);
                    }

                }
            }
            if (uniqueChildCount == 0) {
            }
        }

        // Advances once per call whatever the status, so every call after the first takes the
        // ancestor branches.
        level++;

        return uniqueChildCount;

    }

    @Override
    public void init(Fact fact, Measurement measurement) throws Exception {

        super.init(fact, measurement);
        // Uses the attribute bound to the first function parameter; a descriptor with no
        // parameters makes next() throw.
        String paramName = measurement.getMetricFunctionDescriptor().getFunctionParams().iterator().next().getName();
        String attrName = measurement.getFunctionParamBinding(paramName);
        if (fact.getAttribute(attrName) == null) {
            assetStatus = 1; // Default to off
        } else {
            // A missing attribute means Off; a present value must be a Long, or the cast throws.
            assetStatus = (Long) fact.getAttribute(attrName);
        }

    }

}

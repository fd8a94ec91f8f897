/*
 * Tests how facts carrying the asset status attribute change stored nodes. On a normal hierarchy,
 * a status of 4 deletes the nodes matching the fact's dimension values. A hierarchy measured with
 * AssetStatusMetric keeps a per-node value that follows each asset's status. Other tests check
 * that a compute error reaches the caller of AssetStatusAggregator and that AssetStatusFact sets
 * its own attributes over a wrapped fact. Each test defines its hierarchies before starting the
 * services and stops them afterwards.
 */
package com.tibco.rta.service.ping;

import com.tibco.rta.Fact;
import com.tibco.rta.SingleValueMetric;
import com.tibco.rta.common.service.ServiceProviderManager;
import com.tibco.rta.impl.FactImpl;
import com.tibco.rta.model.DataTypeMismatchException;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.UndefinedSchemaElementException;
import com.tibco.rta.model.impl.DimensionHierarchyImpl;
import com.tibco.rta.model.impl.MetricFunctionDescriptorImpl;
import com.tibco.rta.model.impl.MonitoredMeasurement;
import com.tibco.rta.model.impl.RtaSchemaImpl;
import com.tibco.rta.runtime.metric.SingleValueMetricFunction;
import com.tibco.rta.runtime.metric.functions.AssetStatusMetric;
import com.tibco.rta.runtime.metric.functions.SetValueMetric;
import com.tibco.rta.runtime.model.MetricNode;
import com.tibco.rta.runtime.model.RtaNodeContext;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static com.tibco.rta.Fixtures.*;
import static com.tibco.rta.service.ping.AssetStatusFact.ASSET_STATUS;
import static org.junit.Assert.*;

public class AssetStatusTest {

    private final RtaSchemaImpl schema = schema();

    @After
    public void stop() throws Exception {
        ServiceProviderManager.getInstance().stop();
    }

    @Test
    public void deleteOnNormalHierarchyRemovesMatchingNodes() throws Exception {
        DimensionHierarchy geo = hierarchy(schema, "geo", SetValueMetric.class, "amount", "region", "city");
        DimensionHierarchy timed = hierarchy(schema, "timed", SetValueMetric.class, "amount", "region", "time");
        start();
        assertFact(schema, "region", "EU", "city", "Paris", "time", 60000L, "amount", 10L);
        assertFact(schema, "region", "EU", "city", "Lyon", "time", 60000L, "amount", 20L);
        assertFact(schema, "region", "US", "city", "Boston", "time", 60000L, "amount", 30L);
        // Each node holds the last amount that reached it, so the root shows Boston's 30. The
        // timed hierarchy has one leaf per region because all three facts share the minute that
        // starts at 60000.
        String geoNodes = "{region=EU, city=Paris}=10 {region=EU}=20 {}=30 {region=EU, city=Lyon}=20 "
                + "{region=US, city=Boston}=30 {region=US}=30";
        String timedNodes = "{region=EU, time=60000}=20 {region=EU}=20 {}=30 {region=US, time=60000}=30 {region=US}=30";
        assertEquals(geoNodes, nodes(geo));
        assertEquals(timedNodes, nodes(timed));

        // Another status, and an attribute that is no dimension, delete nothing
        assertFact(schema, "region", "EU", "city", "Lyon", ASSET_STATUS, 1L);
        // Neither fact changes any value either; Lyon's amount of 5 never reaches the nodes.
        assertFact(schema, "region", "EU", "city", "Lyon", "amount", 5L, ASSET_STATUS, 4L);
        assertEquals(geoNodes, nodes(geo));
        assertEquals(timedNodes, nodes(timed));

        // Status 4 with only region and city removes Lyon's leaf from geo but leaves its parents'
        // values as they were, and timed keeps all its nodes.
        assertFact(schema, "region", "EU", "city", "Lyon", ASSET_STATUS, 4L);
        assertEquals(geoNodes.replace("{region=EU, city=Lyon}=20 ", ""), nodes(geo));
        assertEquals(timedNodes, nodes(timed));
        // The smallest time dimension's slice of the fact's timestamp
        assertFact(schema, "region", "EU", "time", 90000L, ASSET_STATUS, 4L);
        assertEquals(timedNodes.replace("{region=EU, time=60000}=20 ", ""), nodes(timed));
    }

    @Test
    public void assetHierarchyFollowsEachStatus() throws Exception {
        DimensionHierarchy assets = hierarchy(schema, "assets", AssetStatusMetric.class, ASSET_STATUS, "region", "city");
        start();
        // A fact with no status counts as 1, as does Lyon's status 1, while Boston's status 3
        // gives 0. Region and root add up the leaves below them: EU is 2, US is 0 and the root is
        // 2.
        assertFact(schema, "region", "EU", "city", "Paris");
        assertFact(schema, "region", "EU", "city", "Lyon", ASSET_STATUS, 1L);
        assertFact(schema, "region", "US", "city", "Boston", ASSET_STATUS, 3L);
        String us = " {region=US, city=Boston}=0 {region=US}=0";
        assertEquals("{region=EU, city=Paris}=1 {region=EU}=2 {}=2 {region=EU, city=Lyon}=1" + us, nodes(assets));

        // Status 0 turns Paris to 0, and its parents drop by one. Status -1 leaves Lyon at 1.
        // Status 4 then removes Lyon's leaf, and the parents fall to 0.
        assertFact(schema, "region", "EU", "city", "Paris", ASSET_STATUS, 0L);
        assertEquals("{region=EU, city=Paris}=0 {region=EU}=1 {}=1 {region=EU, city=Lyon}=1" + us, nodes(assets));
        assertFact(schema, "region", "EU", "city", "Lyon", ASSET_STATUS, -1L);
        assertEquals("{region=EU, city=Paris}=0 {region=EU}=1 {}=1 {region=EU, city=Lyon}=1" + us, nodes(assets));
        assertFact(schema, "region", "EU", "city", "Lyon", ASSET_STATUS, 4L);
        assertEquals("{region=EU, city=Paris}=0 {region=EU}=0 {}=0" + us, nodes(assets));
    }

    @Test
    public void deleteRecomputesFromTheFactsDeepestLevelAndRemovesEveryMatch() throws Exception {
        DimensionHierarchy assets = hierarchy(schema, "assets", AssetStatusMetric.class, ASSET_STATUS, "region", "city");
        start();
        // Three facts without a status give 1 per city, so EU is 2 and the root is 3.
        assertFact(schema, "region", "EU", "city", "Paris");
        assertFact(schema, "region", "EU", "city", "Lyon");
        assertFact(schema, "region", "US", "city", "Boston");
        assertEquals("{region=EU, city=Paris}=1 {region=EU}=2 {}=3 {region=EU, city=Lyon}=1 {region=US, city=Boston}=1 "
                + "{region=US}=1", nodes(assets));
        // A status-4 fact with only the region removes {region=EU} and every leaf under it, and
        // the root is recomputed to 1 from what remains.
        assertFact(schema, "region", "EU", ASSET_STATUS, 4L);
        assertEquals("{}=1 {region=US, city=Boston}=1 {region=US}=1", nodes(assets));
    }

    /**
     * An asset hierarchy of region and time whose metric "m" is the function's.
     */
    private DimensionHierarchyImpl assets(Class<?> function, String attribute) {
        DimensionHierarchyImpl assets = hierarchy(schema, "assets", function, attribute, "region", "time");
        // Adds a second measurement named "status", computed by AssetStatusMetric from the status
        // attribute, next to the caller's "m".
        assets.addMeasurement(new MonitoredMeasurement("status", new MetricFunctionDescriptorImpl(
                AssetStatusMetric.class.getName(), "PARAM1"), Collections.singletonMap("PARAM1", ASSET_STATUS)));
        return assets;
    }

    /**
     * Counts the times a node is computed.
     */
    public static class ComputeCountMetric extends SingleValueMetricFunction<Long> {
        @Override
        public Long compute(MetricNode metricNode, SingleValueMetric<Long> metric, RtaNodeContext context) {
            // Starts at 1 when the node has no value and adds 1 on each compute, so the stored
            // number counts how often the node was computed.
            return metric.getValue() == null ? 1L : metric.getValue() + 1;
        }
    }

    @Test
    public void stoppedRecomputesEachMatchingNodeOnceFromItsOwnLevel() throws Exception {
        DimensionHierarchy assets = assets(ComputeCountMetric.class, "region");
        start();
        // The first fact computes leaf, region and root once each. The status-0 fact computes that
        // chain again, giving 2 each, and then recomputes {region=EU} and the root once more,
        // giving 2, 3 and 3.
        assertFact(schema, "region", "EU", "time", 60000L);
        assertFact(schema, "region", "EU", "time", 60000L, ASSET_STATUS, 0L);
        // The fact's chain, then the chain of the matching {region=EU}
        assertEquals("{region=EU, time=60000}=2 {region=EU}=3 {}=3", nodes(assets));
    }

    @Test
    public void computeErrorReachesTheCallersTransaction() throws Exception {
        DimensionHierarchyImpl assets = assets(FailingMetric.class, "amount");
        start();
        FailingMetric.FAILURES.set(1);
        // Built and run directly, without a job, so the IllegalStateException from FailingMetric's
        // single failure comes straight out of computeMetric.
        AssetStatusAggregator aggregator = new AssetStatusAggregator(fact(schema, "region", "EU", "amount", 10L), assets);
        aggregator.initAggregator();
        try {
            aggregator.computeMetric();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void statusFactShadowsTheWrappedFact() throws Exception {
        Fact wrapped = fact(schema, "region", "EU", "city", "Paris");
        AssetStatusFact fact = new AssetStatusFact(wrapped);
        // Writes go to the status fact's own attributes. Here city reads back Lyon while the
        // wrapped fact keeps Paris, and unset names such as region read through to the wrapped
        // fact.
        fact.setAttribute("city", "Lyon");
        fact.setAttribute(ASSET_STATUS, 4L);
        assertEquals("Lyon", fact.getAttribute("city"));
        assertEquals("EU", fact.getAttribute("region"));
        assertEquals("Paris", wrapped.getAttribute("city"));
        // Each name appears once, in the order region, city, status, even though city is set on
        // both facts.
        assertEquals(Arrays.asList("region", "city", ASSET_STATUS), new ArrayList<String>(fact.getAttributeNames()));
        // Schema checks still apply: an unknown name, or a String for the LONG amount, throws.
        try {
            fact.setAttribute("colour", "red");
            fail();
        } catch (UndefinedSchemaElementException expected) {
        }
        try {
            fact.setAttribute("amount", "ten");
            fail();
        } catch (DataTypeMismatchException expected) {
        }
        assertTrue(fact.isNew());
        // After setNew(false) on the status fact, the wrapped fact also reports that it is not
        // new.
        fact.setNew(false);
        assertFalse(((FactImpl) wrapped).isNew());
    }
}

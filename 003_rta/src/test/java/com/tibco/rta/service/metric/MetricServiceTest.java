/*
 * Exercises MetricServiceImpl through the service manager and directly through
 * BatchedMetricComputeJob. It covers roll-up of a fact to every computed level, batching of
 * aggregators into one committed transaction, retrying and then giving up on failing computations,
 * a multi-value function written by the caller, the service life cycle, and the scatter-gather
 * path. Each test builds its own schema and hierarchies before starting the services, and @After
 * stops the manager so the next test can initialise it afresh.
 */
package com.tibco.rta.service.metric;

import com.tibco.rta.Fact;
import com.tibco.rta.MultiValueMetric;
import com.tibco.rta.common.service.PersistenceService;
import com.tibco.rta.common.service.ServiceProviderManager;
import com.tibco.rta.common.service.Transaction;
import com.tibco.rta.model.Measurement;
import com.tibco.rta.model.impl.CubeImpl;
import com.tibco.rta.model.impl.DimensionHierarchyImpl;
import com.tibco.rta.model.impl.DimensionImpl;
import com.tibco.rta.model.impl.MonitoredMeasurement;
import com.tibco.rta.model.impl.RtaSchemaImpl;
import com.tibco.rta.runtime.metric.MultiValueMetricFunction;
import com.tibco.rta.runtime.metric.functions.AssetStatusMetric;
import com.tibco.rta.runtime.metric.functions.SetValueMetric;
import com.tibco.rta.runtime.model.MetricNode;
import com.tibco.rta.runtime.model.RtaNodeContext;
import com.tibco.rta.service.ping.AssetStatusFact;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.tibco.rta.Fixtures.*;
import static org.junit.Assert.*;

public class MetricServiceTest {

    /**
     * Nodes after Paris=10 and then Lyon=20 with SetValueMetric. Each node keeps the last amount
     * written to it, so {region=EU} and the root show 20 while Paris keeps 10. Lyon's leaf is
     * listed after the nodes first made for Paris.
     */
    private static final String GEO_AFTER_PARIS_AND_LYON =
            "{region=EU, city=Paris}=10 {region=EU}=20 {}=20 {region=EU, city=Lyon}=20";

    private final RtaSchemaImpl schema = schema();

    @After
    public void stop() throws Exception {
        ServiceProviderManager.getInstance().stop();
    }

    @Test
    public void factRollsUpEveryComputedLevel() throws Exception {
        DimensionHierarchyImpl geo = hierarchy(schema, "geo", SetValueMetric.class, "amount", "region", "city");
        // The false leaves the root uncomputed, and region is also added with false, so only the
        // city level gets a node, as the check after the first fact shows.
        DimensionHierarchyImpl cities = ((CubeImpl) schema.getCubes().iterator().next()).addDimensionHierarchy("cities", false);
        cities.addDimension(new DimensionImpl("region", schema.getAttribute("region")), false);
        cities.addDimension(new DimensionImpl("city", schema.getAttribute("city")), true);
        cities.addMeasurement(measurement(SetValueMetric.class, "amount"));
        start();

        assertFact(schema, "region", "EU", "city", "Paris", "amount", 10L);
        assertEquals("{region=EU, city=Paris}=10 {region=EU}=10 {}=10", nodes(geo));
        assertEquals("{region=EU, city=Paris}=10", nodes(cities));
        assertFact(schema, "region", "EU", "city", "Lyon", "amount", 20L);
        assertEquals(GEO_AFTER_PARIS_AND_LYON, nodes(geo));

        List<String> log = logged();
        // A fact without an amount is rejected for geo. The nodes stay as they were, the
        // measurement counts 2 processed facts and 1 rejected, and the first logged message names
        // the measurement and the hierarchy.
        assertFact(schema, "region", "EU", "city", "Paris");
        assertEquals(GEO_AFTER_PARIS_AND_LYON, nodes(geo));
        MonitoredMeasurement m = (MonitoredMeasurement) geo.getMeasurements().iterator().next();
        assertEquals(2, m.getProcessedFacts());
        assertEquals(1, m.getRejectedFacts());
        assertTrue(log.get(0), log.get(0).startsWith("Cannot compute [m] for hierarchy [geo]."));
    }

    /**
     * Keeps every transaction passed to publishTxn so the test can see exactly what was committed.
     */
    static class RecordingMetricService extends MetricServiceImpl {
        final List<Transaction> published = new ArrayList<Transaction>();

        @Override
        public void publishTxn(Transaction txn) {
            published.add(txn);
        }
    }

    @Test
    public void batchIsComputedAndCommittedInOneTransaction() throws Exception {
        DimensionHierarchyImpl geo = hierarchy(schema, "geo", SetValueMetric.class, "amount", "region", "city");
        start();
        RecordingMetricService service = new RecordingMetricService();
        // Only init is called on this service; the jobs below read its batch size of 2.
        service.init(properties(MetricServiceImpl.TXN_BATCH_SIZE, "2"));
        Fact paris = fact(schema, "region", "EU", "city", "Paris", "amount", 10L);
        Fact lyon = fact(schema, "region", "EU", "city", "Lyon", "amount", 20L);

        // The first aggregator only fills the batch, so the job returns null and nothing is stored
        // yet.
        assertNull(new BatchedMetricComputeJob(service, aggregator(paris, geo)).call());
        assertEquals("", nodes(geo));
        // The second aggregator fills the batch of 2, so both are computed and committed in one
        // transaction. That transaction is returned and published exactly once, and both facts are
        // stored as the same objects.
        Transaction txn = new BatchedMetricComputeJob(service, aggregator(lyon, geo)).call();
        assertEquals(Collections.singletonList(txn), service.published);
        assertEquals(GEO_AFTER_PARIS_AND_LYON, nodes(geo));
        PersistenceService store = ServiceProviderManager.getInstance().getPersistenceService();
        assertSame(paris, store.getFact(paris.getKey()));
        assertSame(lyon, store.getFact(lyon.getKey()));
    }

    /**
     * Builds and initialises a plain Aggregator, as MetricServiceImpl does when scatter-gather is
     * off.
     */
    private static Aggregator aggregator(Fact fact, DimensionHierarchyImpl hierarchy) throws Exception {
        Aggregator aggregator = new Aggregator(fact, hierarchy);
        aggregator.initAggregator();
        return aggregator;
    }

    @Test
    public void failingComputeIsRetriedThenGivenUp() throws Exception {
        DimensionHierarchyImpl geo = hierarchy(schema, "geo", FailingMetric.class, "amount", "region", "city");
        // With FAILURES at 100, every try fails. The counter falls by 2, one per compute call
        // made, and the log records retries 1 and 2 and then the give-up, with nothing committed.
        start(MetricServiceImpl.TXN_RETRY_COUNT, "2");
        FailingMetric.FAILURES.set(100);
        List<String> log = logged();
        assertFact(schema, "region", "EU", "city", "Paris", "amount", 10L);
        assertEquals("", nodes(geo));
        assertEquals(98, FailingMetric.FAILURES.get());
        assertTrue(log.get(0).endsWith("Retry count: 1"));
        assertTrue(log.get(1).endsWith("Retry count: 2"));
        assertTrue(log.get(2).endsWith("Giving up.."));

        // The batch given up leaves the thread, so the next fact is computed
        FailingMetric.FAILURES.set(0);
        // With FAILURES at 0, the next fact computes normally and only its nodes appear, so the
        // given-up fact left nothing behind.
        assertFact(schema, "region", "EU", "city", "Lyon", "amount", 20L);
        assertEquals("{region=EU, city=Lyon}=20 {region=EU}=20 {}=20", nodes(geo));
    }

    /**
     * A multi-value function written by the caller: each node keeps the set of cities from the
     * facts that reached it, in first-seen order.
     */
    public static class CitiesMetric extends MultiValueMetricFunction<String> {
        String city;

        @Override
        public void init(Fact fact, Measurement measurement) throws Exception {
            super.init(fact, measurement);
            // Reads the fact's value of the attribute bound to PARAM1, which is city here, before
            // compute runs.
            city = (String) fact.getAttribute(measurement.getFunctionParamBinding("PARAM1"));
        }

        @Override
        public Collection<String> compute(MetricNode metricNode, MultiValueMetric<String> currentValue,
                RtaNodeContext context) {
            // The LinkedHashSet makes a repeated city add nothing and keeps insertion order, so
            // Paris, Lyon, Paris gives [Paris, Lyon] at the region and the root.
            Set<String> cities = new LinkedHashSet<String>(currentValue.getValues());
            cities.add(city);
            return cities;
        }
    }

    @Test
    public void callersMultiValueFunctionIsComputed() throws Exception {
        DimensionHierarchyImpl geo = hierarchy(schema, "geo", CitiesMetric.class, "city", "region", "city");
        start();
        assertFact(schema, "region", "EU", "city", "Paris");
        assertFact(schema, "region", "EU", "city", "Lyon");
        assertFact(schema, "region", "EU", "city", "Paris");
        assertEquals("{region=EU, city=Paris}=[Paris] {region=EU}=[Paris, Lyon] {}=[Paris, Lyon] {region=EU, city=Lyon}=[Lyon]",
                nodes(geo));
    }

    @Test
    public void servicesAreCreatedStartedAndStopped() throws Exception {
        // A hierarchy measured with AssetStatusMetric on the status attribute is defined before
        // start; the test only checks that the services come up with it.
        hierarchy(schema, "assets", AssetStatusMetric.class, AssetStatusFact.ASSET_STATUS, "region", "city");
        ServiceProviderManager spm = ServiceProviderManager.getInstance();
        // Sets up the manager by hand instead of through start(), so the schema can be registered
        // with the admin service between init and start.
        spm.init(properties(MetricServiceImpl.TXN_BATCH_SIZE, "3"));
        spm.getAdminService().addSchema(schema);
        spm.start();
        // The batch size of 3 given to the manager reaches its metrics service.
        assertEquals(3, spm.getMetricsService().getTxnBatchSize());
        assertEquals(Collections.singletonList(schema), new ArrayList<Object>(spm.getAdminService().getAllSchemas()));
    }

    @Test
    public void scatterGatherGivesTheSameNodesAtCommit() throws Exception {
        DimensionHierarchyImpl geo = hierarchy(schema, "geo", SetValueMetric.class, "amount", "region", "city");
        // Scatter-gather with batch size 2: the first assertFact returns null and stores nothing,
        // and the second returns an event and leaves the same nodes as the plain path.
        start(MetricServiceImpl.SCATTER_GATHER, "true", MetricServiceImpl.TXN_BATCH_SIZE, "2");
        assertNull(assertFactEvent("Paris", 10L));
        assertEquals("", nodes(geo));
        assertNotNull(assertFactEvent("Lyon", 20L));
        assertEquals(GEO_AFTER_PARIS_AND_LYON, nodes(geo));
    }

    /**
     * Returns the TransactionEvent from assertFact, or null while the batch is not committed.
     */
    private Object assertFactEvent(String city, long amount) throws Exception {
        return ServiceProviderManager.getInstance().getMetricsService().assertFact(
                fact(schema, "region", "EU", "city", city, "amount", amount));
    }

    @Test
    public void scatterGatherRedoesTransactionWhenMeasurementFails() throws Exception {
        DimensionHierarchyImpl geo = hierarchy(schema, "geo", FailingMetric.class, "amount", "region", "city");
        start(MetricServiceImpl.SCATTER_GATHER, "true");
        // One failure on the scatter-gather path makes the whole transaction compute again instead
        // of being given up, so the nodes come out as if nothing had failed.
        FailingMetric.FAILURES.set(1);
        List<String> log = logged();
        assertFact(schema, "region", "EU", "city", "Paris", "amount", 10L);
        assertEquals("{region=EU, city=Paris}=10 {region=EU}=10 {}=10", nodes(geo));
        assertTrue(log.contains("Computation for a transaction failed. Will re-do the entire transaction"));
    }
}

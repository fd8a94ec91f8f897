/*
 * Builds the shared test setup: a "sales" schema with one cube, hierarchies and measurements on
 * that cube, facts built from name/value pairs, and a ServiceProviderManager configured from such
 * pairs and started. Facts are asserted through the manager's metrics service. Results are read
 * back by rendering a hierarchy's stored nodes as one string or by capturing what the metric
 * logger publishes. FailingMetric lets a test make a metric throw a set number of times through a
 * static counter.
 */
package com.tibco.rta;

import com.tibco.rta.common.service.ServiceProviderManager;
import com.tibco.rta.model.DataType;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.TimeUnits;
import com.tibco.rta.model.impl.CubeImpl;
import com.tibco.rta.model.impl.DimensionHierarchyImpl;
import com.tibco.rta.model.impl.DimensionImpl;
import com.tibco.rta.model.impl.MetricFunctionDescriptorImpl;
import com.tibco.rta.model.impl.MonitoredMeasurement;
import com.tibco.rta.model.impl.RtaSchemaImpl;
import com.tibco.rta.model.impl.TimeDimensionImpl;
import com.tibco.rta.runtime.metric.functions.SetValueMetric;
import com.tibco.rta.runtime.model.MetricNode;
import com.tibco.rta.runtime.model.RtaNodeContext;
import com.tibco.rta.runtime.model.impl.MetricKeyImpl;
import com.tibco.rta.service.ping.AssetStatusFact;

import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Schemas, facts and services as a caller sets them up.
 */
public class Fixtures {

    /**
     * Each call builds a fresh schema with the attributes the tests use and the single cube
     * "shops", so hierarchies one test adds do not appear in another test's schema.
     */
    public static RtaSchemaImpl schema() {
        RtaSchemaImpl schema = new RtaSchemaImpl("sales");
        schema.addAttribute("region", DataType.STRING);
        schema.addAttribute("city", DataType.STRING);
        schema.addAttribute("time", DataType.LONG);
        schema.addAttribute("amount", DataType.LONG);
        schema.addAttribute(AssetStatusFact.ASSET_STATUS, DataType.LONG);
        schema.addCube("shops");
        return schema;
    }

    /**
     * A hierarchy of the named dimensions, every level and the root computed, "time" being a one
     * minute time dimension, with one measurement "m" of the function bound to the attribute.
     */
    public static DimensionHierarchyImpl hierarchy(RtaSchemaImpl schema, String name, Class<?> function, String attribute,
            String... dimensions) {
        // The true second argument is what gives the root a node; the "cities" hierarchy in
        // MetricServiceTest passes false and gets no {} node.
        DimensionHierarchyImpl hierarchy = ((CubeImpl) schema.getCubes().iterator().next()).addDimensionHierarchy(name, true);
        for (String dimension : dimensions) {
            hierarchy.addDimension(dimension.equals("time") ? new TimeDimensionImpl(dimension, schema.getAttribute(dimension),
                    TimeUnits.Unit.MINUTE, 1) : new DimensionImpl(dimension, schema.getAttribute(dimension)), true);
        }
        hierarchy.addMeasurement(measurement(function, attribute));
        return hierarchy;
    }

    public static MonitoredMeasurement measurement(Class<?> function, String attribute) {
        // The function is named by its class name, and its only parameter PARAM1 is bound to the
        // attribute, so the function reads that attribute of each fact. The measurement is always
        // named "m", which nodes reads.
        return new MonitoredMeasurement("m", new MetricFunctionDescriptorImpl(function.getName(), "PARAM1"),
                Collections.singletonMap("PARAM1", attribute));
    }

    public static Properties properties(String... namesAndValues) {
        Properties properties = new Properties();
        // Takes the arguments in pairs, so an odd count throws ArrayIndexOutOfBoundsException when
        // it reaches the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            properties.setProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        return properties;
    }

    public static void start(String... namesAndValues) throws Exception {
        // Calls init before start. The manager is one shared instance, which is why the tests stop
        // it after each test.
        ServiceProviderManager.getInstance().init(properties(namesAndValues));
        ServiceProviderManager.getInstance().start();
    }

    public static Fact fact(RtaSchemaImpl schema, Object... namesAndValues) throws Exception {
        Fact fact = schema.createFact();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Values go through setAttribute, so a name not in the schema or a value of the wrong
            // type throws. For example, the Integer 10 is refused for the LONG amount.
            fact.setAttribute((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return fact;
    }

    public static Fact assertFact(RtaSchemaImpl schema, Object... namesAndValues) throws Exception {
        Fact fact = fact(schema, namesAndValues);
        // Uses the running service, so start must have been called first.
        ServiceProviderManager.getInstance().getMetricsService().assertFact(fact);
        return fact;
    }

    /**
     * The stored nodes of the hierarchy in store order, each as its dimension values=its metric "m".
     */
    public static String nodes(DimensionHierarchy hierarchy) {
        StringBuilder sb = new StringBuilder();
        // Reads the persistence service, so only committed nodes show; with a batch still filling,
        // the result is empty.
        for (MetricNode node : ServiceProviderManager.getInstance().getPersistenceService().getNodes(
                hierarchy.getOwnerSchema().getName(), hierarchy.getOwnerCube().getName(), hierarchy.getName(), null)) {
            // Each node renders as its map of dimension values and its metric m, such as
            // {region=EU, city=Paris}=10. The root has an empty map and shows as {}=...
            sb.append(' ').append(((MetricKeyImpl) node.getKey()).getDimensionValues()).append('=').append(node.getMetric("m"));
        }
        // trim removes the leading space of the first entry, so a hierarchy with no stored nodes
        // gives "".
        return sb.toString().trim();
    }

    /**
     * The messages that the metric services log from now on.
     */
    public static List<String> logged() {
        // A copy-on-write list lets the test read the messages while the handler adds to them from
        // whichever thread logs.
        final List<String> messages = new CopyOnWriteArrayList<String>();
        // The handler is never removed, so each call adds another handler, and the returned list
        // sees only messages logged after the call.
        java.util.logging.Logger.getLogger("rta.services.metric").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return messages;
    }

    /**
     * SetValueMetric that throws while FAILURES is above zero.
     */
    public static class FailingMetric extends SetValueMetric {

        /**
         * The counter is static, so all instances and tests share it. Each compute call decrements
         * it whether or not the call throws.
         */
        public static final AtomicInteger FAILURES = new AtomicInteger();

        @Override
        public Long compute(MetricNode metricNode, SingleValueMetric<Long> metric, RtaNodeContext context) {
            // Compares the value from before the decrement. With FAILURES at 1, the first call
            // throws and leaves 0, and the next call computes; after that the counter keeps
            // falling below zero.
            if (FAILURES.getAndDecrement() > 0) {
                throw new IllegalStateException("measurement failed");
            }
            return super.compute(metricNode, metric, context);
        }
    }
}

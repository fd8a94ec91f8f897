/*
 * Builds a "sales" schema whose one cube holds two region/city hierarchies, each with a single
 * monitored measurement, then hands it to the service provider manager and starts that manager.
 * main asserts facts through the metrics service and prints every node of both hierarchies with
 * snapshot queries, once before and once after a fact carrying an asset status. The steps in main
 * run in a set order: build the schema, then init, addSchema and start, then assert facts, and
 * finally stop.
 */
import com.tibco.rta.Fact;
import com.tibco.rta.common.service.ServiceProviderManager;
import com.tibco.rta.model.DataType;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.impl.CubeImpl;
import com.tibco.rta.model.impl.DimensionHierarchyImpl;
import com.tibco.rta.model.impl.DimensionImpl;
import com.tibco.rta.model.impl.MetricFunctionDescriptorImpl;
import com.tibco.rta.model.impl.MonitoredMeasurement;
import com.tibco.rta.model.impl.RtaSchemaImpl;
import com.tibco.rta.query.SnapshoptQueryExecutor;
import com.tibco.rta.query.impl.QueryFactory;
import com.tibco.rta.runtime.metric.functions.AssetStatusMetric;
import com.tibco.rta.runtime.metric.functions.SetValueMetric;
import com.tibco.rta.runtime.model.MetricNode;
import com.tibco.rta.service.ping.AssetStatusFact;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Rolls a few sales facts up a region/city hierarchy and an asset hierarchy, then deletes an asset.
 */
public class MetricsExample {

    public static void main(String[] args) throws Exception {
        RtaSchemaImpl schema = new RtaSchemaImpl("sales");
        schema.addAttribute("region", DataType.STRING);
        schema.addAttribute("city", DataType.STRING);
        schema.addAttribute("amount", DataType.LONG);
        schema.addAttribute(AssetStatusFact.ASSET_STATUS, DataType.LONG);
        CubeImpl cube = schema.addCube("shops");
        // Both hierarchies share the same two dimensions. geo names its measurement "amount" and
        // feeds SetValueMetric the amount attribute, while assets names its measurement "shops"
        // and feeds AssetStatusMetric the asset status attribute.
        DimensionHierarchyImpl geo = addHierarchy(cube, "geo", "amount", SetValueMetric.class, "amount");
        DimensionHierarchyImpl assets = addHierarchy(cube, "assets", "shops", AssetStatusMetric.class,
                AssetStatusFact.ASSET_STATUS);

        ServiceProviderManager spm = ServiceProviderManager.getInstance();
        // The schema is registered between init and start, and no fact is asserted until start has
        // run.
        spm.init(new Properties());
        spm.getAdminService().addSchema(schema);
        spm.start();

        assertFact(schema, "EU", "Paris", 10L, null);
        assertFact(schema, "EU", "Lyon", 20L, null);
        assertFact(schema, "US", "Boston", 30L, null);
        // No amount: the warning is logged and the amount stays as it was
        assertFact(schema, "EU", "Paris", null, null);
        print(geo);
        print(assets);

        System.out.println("After deleting the asset EU/Lyon:");
        // Only this fact sets an asset status, here 4, and it carries no amount.
        assertFact(schema, "EU", "Lyon", null, 4L);
        print(geo);
        print(assets);
        spm.stop();
    }

    static DimensionHierarchyImpl addHierarchy(CubeImpl cube, String name, String measurement, Class<?> function,
            String attribute) {
        DimensionHierarchyImpl hierarchy = cube.addDimensionHierarchy(name, true);
        // The dimensions look up "region" and "city" on the owner schema by name, so main adds
        // those attributes before calling this method. Region is added before city.
        hierarchy.addDimension(new DimensionImpl("region", cube.getOwnerSchema().getAttribute("region")), true);
        hierarchy.addDimension(new DimensionImpl("city", cube.getOwnerSchema().getAttribute("city")), true);
        // The descriptor names the function by its class name and declares one parameter, PARAM1,
        // which the map binds to a fact attribute. For geo, PARAM1 maps to "amount".
        hierarchy.addMeasurement(new MonitoredMeasurement(measurement, new MetricFunctionDescriptorImpl(function.getName(),
                "PARAM1"), Collections.singletonMap("PARAM1", attribute)));
        return hierarchy;
    }

    static void assertFact(RtaSchemaImpl schema, String region, String city, Long amount, Long assetStatus)
            throws Exception {
        Fact fact = schema.createFact();
        fact.setAttribute("region", region);
        fact.setAttribute("city", city);
        // A null amount or status is still set on the fact.
        fact.setAttribute("amount", amount);
        fact.setAttribute(AssetStatusFact.ASSET_STATUS, assetStatus);
        ServiceProviderManager.getInstance().getMetricsService().assertFact(fact);
    }

    static void print(DimensionHierarchy hierarchy) {
        // The query covers this hierarchy in its schema and cube, with a null filter.
        SnapshoptQueryExecutor executor = new SnapshoptQueryExecutor(QueryFactory.INSTANCE.newQueryByFilterDef(
                hierarchy.getOwnerSchema().getName(), hierarchy.getOwnerCube().getName(), hierarchy.getName(), null));
        // Batches are fetched until an empty batch comes back.
        for (List<MetricNode> nodes = executor.getNextBatch(); !nodes.isEmpty(); nodes = executor.getNextBatch()) {
            for (MetricNode node : nodes) {
                StringBuilder line = new StringBuilder("  " + node.getKey());
                for (String name : node.getMetricNames()) {
                    // Each metric is written as name=value after the node key.
                    line.append(' ').append(name).append('=').append(node.getMetric(name));
                }
                System.out.println(line);
            }
        }
    }
}

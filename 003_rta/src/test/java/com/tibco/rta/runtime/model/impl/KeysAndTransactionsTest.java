/*
 * Tests key building and fact attribute checks without starting any services, then the transaction
 * cycle of the object manager against the persistence store. Keys come from KeyFactory for a given
 * level of a hierarchy, where 0 is the first dimension and -1 is the root. A transaction holds
 * saves and deletes in the object manager until commit writes them to the store.
 */
package com.tibco.rta.runtime.model.impl;

import com.tibco.rta.Fact;
import com.tibco.rta.MetricKey;
import com.tibco.rta.common.service.ObjectManager;
import com.tibco.rta.common.service.PersistenceService;
import com.tibco.rta.common.service.RtaTransaction;
import com.tibco.rta.common.service.ServiceProviderManager;
import com.tibco.rta.common.service.Transaction;
import com.tibco.rta.model.DataTypeMismatchException;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.UndefinedSchemaElementException;
import com.tibco.rta.model.impl.RtaSchemaImpl;
import com.tibco.rta.runtime.metric.functions.SetValueMetric;
import com.tibco.rta.runtime.model.MetricNode;
import org.junit.Test;

import static com.tibco.rta.Fixtures.*;
import static org.junit.Assert.*;

public class KeysAndTransactionsTest {

    private final RtaSchemaImpl schema = schema();

    @Test
    public void strictKeyRefusesMissingValueNonStrictKeepsNull() throws Exception {
        DimensionHierarchy geo = hierarchy(schema, "geo", SetValueMetric.class, "amount", "region", "city");
        Fact fact = fact(schema, "region", "EU");
        // Level 1 is the city level. Non-strict mode puts null for the unset city, while strict
        // mode, in the next call, refuses it with IllegalArgumentException.
        MetricKeyImpl leaf = (MetricKeyImpl) KeyFactory.createMetricNodeKey(fact, geo, 1, false);
        assertEquals("{region=EU, city=null}", leaf.getDimensionValues().toString());
        try {
            KeyFactory.createMetricNodeKey(fact, geo, 1, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // Derives the region key from the leaf's values, and it equals the key built directly from
        // the fact at level 0.
        MetricKeyImpl region = (MetricKeyImpl) KeyFactory.createMetricNodeKeyForLevel(leaf, geo, 0);
        assertEquals("region", region.getDimensionLevelName());
        assertEquals(KeyFactory.createMetricNodeKey(fact, geo, 0, true), region);
        assertEquals("root", KeyFactory.createMetricNodeKeyForLevel(leaf, geo, -1).getDimensionLevelName());
        // Asking for a level deeper than the key's own returns the same key object.
        assertSame(region, KeyFactory.createMetricNodeKeyForLevel(region, geo, 1));
    }

    @Test
    public void timeDimensionKeysByTheTimestampsSlice() throws Exception {
        DimensionHierarchy timed = hierarchy(schema, "timed", SetValueMetric.class, "amount", "region", "time");
        // The one-minute slice truncates the timestamp. 125000 ms lies in [120000, 180000), so it
        // keys as 120000; 179999 shares that slice and 180000 starts the next one.
        MetricKey key = KeyFactory.createMetricNodeKey(fact(schema, "region", "EU", "time", 125000L), timed, 1, true);
        assertEquals("{region=EU, time=120000}", ((MetricKeyImpl) key).getDimensionValues().toString());
        assertEquals(key, KeyFactory.createMetricNodeKey(fact(schema, "region", "EU", "time", 179999L), timed, 1, true));
        assertNotEquals(key, KeyFactory.createMetricNodeKey(fact(schema, "region", "EU", "time", 180000L), timed, 1, true));
    }

    @Test
    public void factRefusesUndefinedAttributeAndWrongType() throws Exception {
        Fact fact = schema.createFact();
        try {
            fact.setAttribute("colour", "red");
            fail();
        } catch (UndefinedSchemaElementException expected) {
        }
        try {
            // 10 is an Integer and amount is LONG, so the type check refuses it. null is accepted
            // and reads back as null.
            fact.setAttribute("amount", 10);
            fail();
        } catch (DataTypeMismatchException expected) {
        }
        fact.setAttribute("amount", null);
        assertNull(fact.getAttribute("amount"));
    }

    @Test
    public void commitWritesPendingChangesAndRollbackDiscardsThem() throws Exception {
        DimensionHierarchy geo = hierarchy(schema, "geo", SetValueMetric.class, "amount", "region", "city");
        // Only init is called; the object manager and the persistence service are used without
        // starting the services.
        ServiceProviderManager.getInstance().init(properties());
        ObjectManager om = ServiceProviderManager.getInstance().getObjectManager();
        PersistenceService store = ServiceProviderManager.getInstance().getPersistenceService();
        MetricKey key = KeyFactory.createMetricNodeKey(fact(schema, "region", "EU"), geo, 0, true);
        MetricNode node = NodeFactory.newMetricNode(key, null, geo, 0, true);
        // The remove in the finally drops the transaction that get returned, so it is not left
        // behind for later tests.
        Transaction txn = RtaTransaction.get();
        try {
            txn.beginTransaction();
            om.save(node);
            assertSame(node, om.getNode(key));
            // The save is visible through the object manager but reaches the store only on commit.
            assertNull(store.getNode(key));
            txn.commit();
            assertSame(node, store.getNode(key));
            // clear drops what the object manager held, so the next getNode returns a different
            // instance rather than the saved one.
            txn.clear();
            assertNotSame(node, om.getNode(key));

            om.delete(node);
            assertNull(om.getNode(key));
            // rollback discards the pending delete, so the node is found again. The delete is then
            // redone and committed, which removes the node from the store.
            txn.rollback();
            assertNotNull(om.getNode(key));
            om.delete(node);
            txn.commit();
            assertNull(store.getNode(key));
        } finally {
            RtaTransaction.remove();
        }
    }
}

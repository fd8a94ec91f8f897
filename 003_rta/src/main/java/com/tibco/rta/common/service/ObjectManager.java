/*
 * Gives metric code its view of nodes and facts: reads look in the calling thread's pending
 * transaction first and fall back to the shared store, and writes go only into that transaction
 * until it commits.
 */
package com.tibco.rta.common.service;

import com.tibco.rta.Fact;
import com.tibco.rta.MetricKey;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.runtime.model.MetricNode;
import com.tibco.rta.runtime.model.impl.MetricNodeImpl;

/**
 * Reads and changes nodes and facts through the current thread's transaction.
 */
public class ObjectManager {

    private final PersistenceService pServ;

    public ObjectManager(PersistenceService pServ) {
        this.pServ = pServ;
    }

    private static RtaTransaction txn() {
        // RtaTransaction.get creates and binds a transaction on first use, so this never returns
        // null.
        return (RtaTransaction) RtaTransaction.get();
    }

    /**
     * The node as the thread's transaction has it, else a copy of the stored one; null when the
     * transaction deleted it or neither has it.
     */
    public MetricNode getNode(MetricKey key) {
        RtaTransaction txn = txn();
        // Checked first so a node deleted in this transaction hides the committed one.
        if (txn.deletedNodes.containsKey(key)) {
            return null;
        }
        MetricNode node = txn.savedNodes.get(key);
        if (node == null) {
            node = pServ.getNode(key);
            if (node != null) {
                node = node.deepCopy();
            }
        }
        return node;
    }

    public void save(MetricNode node) {
        txn().save(node);
    }

    /**
     * Facts are stored once for all hierarchies.
     */
    public void save(Fact fact, DimensionHierarchy hierarchy) {
        txn().savedFacts.put(fact.getKey(), fact);
    }

    public void delete(MetricNode node) {
        txn().delete(node);
    }

    /**
     * Changes the node object itself; the store sees it only after the node is saved and
     * committed.
     */
    public void addChildFact(MetricNode node, Fact fact) {
        ((MetricNodeImpl) node).addChildFact(fact);
    }
}

/*
 * Collects node saves, node deletes and fact saves in memory and hands them to the
 * PersistenceService in one commit; ObjectManager reads and writes through it, and each thread
 * works on its own instance unless one is merged into another.
 */
package com.tibco.rta.common.service;

import com.tibco.rta.Fact;
import com.tibco.rta.Key;
import com.tibco.rta.runtime.model.MetricNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The transaction bound to the current thread. It holds the node saves and deletes and the fact
 * saves made on the thread until commit writes them to the store; they stay readable after the
 * commit until clear.
 */
public class RtaTransaction implements Transaction {

    private static final ThreadLocal<RtaTransaction> CURRENT = new ThreadLocal<RtaTransaction>();

    // By node key: a node is either saved or deleted, whichever came last
    final Map<Key, MetricNode> savedNodes = new LinkedHashMap<Key, MetricNode>();
    final Map<Key, MetricNode> deletedNodes = new LinkedHashMap<Key, MetricNode>();
    final Map<Key, Fact> savedFacts = new LinkedHashMap<Key, Fact>();

    public static Transaction get() {
        RtaTransaction txn = CURRENT.get();
        if (txn == null) {
            txn = new RtaTransaction();
            CURRENT.set(txn);
        }
        return txn;
    }

    /**
     * Unbinds the thread's transaction; the next get binds a new one.
     */
    public static void remove() {
        CURRENT.remove();
    }

    void save(MetricNode node) {
        // Removing from the other map first keeps the two disjoint; e.g. delete then save of one
        // key leaves it only in savedNodes, so commit stores it.
        deletedNodes.remove(node.getKey());
        savedNodes.put(node.getKey(), node);
    }

    void delete(MetricNode node) {
        savedNodes.remove(node.getKey());
        deletedNodes.put(node.getKey(), node);
    }

    @Override
    public void beginTransaction() {
        // Commit leaves the maps filled, so this drops what an earlier commit on the same thread
        // left behind.
        clear();
    }

    @Override
    public void commit() {
        // Needs ServiceProviderManager.init first; before it the store is null and this throws
        // NullPointerException.
        ServiceProviderManager.getInstance().getPersistenceService().commit(this);
    }

    @Override
    public void rollback() {
        clear();
    }

    @Override
    public void clear() {
        savedNodes.clear();
        deletedNodes.clear();
        savedFacts.clear();
    }

    @Override
    public void mergeTransaction(Transaction transaction) {
        RtaTransaction other = (RtaTransaction) transaction;
        // Replayed through save and delete so the disjoint rule holds here too; the other
        // transaction is left as it was.
        for (MetricNode node : other.savedNodes.values()) {
            save(node);
        }
        for (MetricNode node : other.deletedNodes.values()) {
            delete(node);
        }
        savedFacts.putAll(other.savedFacts);
    }
}

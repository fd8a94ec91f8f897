/*
 * The unit-of-work contract: collect changes, commit them together, or drop them with rollback or
 * clear.
 */
package com.tibco.rta.common.service;

/**
 * Changes to the store that are made together at commit.
 */
public interface Transaction {

    public void beginTransaction();

    public void commit();

    public void rollback();

    public void clear();

    /**
     * Takes the other transaction's pending changes into this one.
     */
    public void mergeTransaction(Transaction transaction);
}

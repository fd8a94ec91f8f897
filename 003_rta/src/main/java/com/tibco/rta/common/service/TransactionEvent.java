/*
 * Wraps the committed transaction so whoever receives the event can reach it.
 */
package com.tibco.rta.common.service;

/**
 * Tells of a transaction committed for an asserted fact.
 */
public class TransactionEvent {

    private final Transaction transaction;

    public TransactionEvent(Transaction transaction) {
        this.transaction = transaction;
    }

    public Transaction getTransaction() {
        return transaction;
    }
}

package com.tibco.rta.common.service;

/**
 * The message a fact arrived in.
 */
public interface FactMessageContext {
}

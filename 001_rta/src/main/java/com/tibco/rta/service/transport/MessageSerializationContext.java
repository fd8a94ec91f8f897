package com.tibco.rta.service.transport;

/**
 * The context object required to serialize the Message to transport specific format.
 *
 * */
public interface MessageSerializationContext {
}

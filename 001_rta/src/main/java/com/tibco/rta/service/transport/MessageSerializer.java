package com.tibco.rta.service.transport;

/**
 * The serializer interface for an outbound connector. Given the context M, it serializes a Message to an object
 * that can be sent on the wire.
 */
public interface MessageSerializer<M extends MessageSerializationContext> {

    /**
     * Returns Object, so callers must know the concrete wire type produced.
     */
    public Object serialize(Message msg, M otherData, boolean resultShouldContainHeader) throws Exception;
}

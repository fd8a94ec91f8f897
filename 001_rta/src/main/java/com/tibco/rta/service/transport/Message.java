package com.tibco.rta.service.transport;

/**
 * A message that a MessageSerializer turns into its wire form.
 */
public interface Message {
}

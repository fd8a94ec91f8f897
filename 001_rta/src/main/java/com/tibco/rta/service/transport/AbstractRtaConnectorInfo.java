/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.tibco.rta.service.transport;

public abstract class AbstractRtaConnectorInfo {
}

package com.tibco.rta;

import java.io.Serializable;

/**
 * Identity of a fact or a node.
 */
public interface Key extends Serializable {
}

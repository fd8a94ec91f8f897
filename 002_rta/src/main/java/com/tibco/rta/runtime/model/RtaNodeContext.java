/*
 * Serializable holder of tuple values keyed by dimension name, which can be read, set and
 * deep-copied.
 */
package com.tibco.rta.runtime.model;

import java.io.Serializable;

public interface RtaNodeContext extends Serializable {

    public String[] getTupleNames();

    public Object getTupleValue(String dimensionName);

    public void setTuple(String intoDimensioName, Object dimensionValue);

    public RtaNodeContext deepCopy();
}

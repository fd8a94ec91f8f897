package com.tibco.rta;

/**
 * Key of a metric node: the dimension values of a hierarchy down to one level.
 */
public interface MetricKey extends Key {

    /**
     * Name of the dimension at the node's level.
     */
    public String getDimensionLevelName();
}

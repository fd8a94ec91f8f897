/*
 * Adds a time unit and a multiplier to a dimension.
 */
package com.tibco.rta.model;

/**
 * A dimension whose value is the time slice of the timestamp held by its attribute.
 */
public interface TimeDimension extends Dimension {

    public TimeUnits getTimeUnit();

    public long getMultiplier();
}

/*
 * Binds a named dimension to an attribute and to a time unit whose period is the unit's length
 * times the multiplier.
 */
package com.tibco.rta.model.impl;

import com.tibco.rta.model.Attribute;
import com.tibco.rta.model.TimeDimension;
import com.tibco.rta.model.TimeUnits;

/**
 * A dimension bound to a Long timestamp attribute, valued by the slice of multiplier units that
 * holds it.
 */
public class TimeDimensionImpl extends DimensionImpl implements TimeDimension {

    protected TimeUnits timeUnit;
    protected long multiplier;

    public TimeDimensionImpl(String name, Attribute associatedAttribute, TimeUnits.Unit unit, long multiplier) {
        super(name, associatedAttribute);
        // The period is fixed here; the multiplier field is kept only for getMultiplier and does
        // not affect slicing.
        this.timeUnit = new TimeUnitsImpl(unit, multiplier);
        this.multiplier = multiplier;
    }

    @Override
    public TimeUnits getTimeUnit() {
        return timeUnit;
    }

    @Override
    public long getMultiplier() {
        return multiplier;
    }
}

/*
 * Turns a unit and a multiplier into a period in milliseconds, then maps a timestamp to the start
 * of its period.
 */
package com.tibco.rta.model.impl;

import com.tibco.rta.model.TimeUnits;

public class TimeUnitsImpl implements TimeUnits {

    protected Unit unit;
    protected long period;

    public TimeUnitsImpl(Unit unit, long multiplier) {
        this.unit = unit;
        this.period = getTimePeriod(unit, multiplier);
    }

    /**
     * The length in milliseconds of multiplier units.
     */
    public static long getTimePeriod(Unit unit, long multiplier) {
        return unit.getMillis() * multiplier;
    }

    @Override
    public Unit getTimeUnit() {
        return unit;
    }

    @Override
    public long getTimeDimensionValue(long timestamp) {
        // With period 60000, 125000 maps to 120000 and -1 maps to -60000, as floorMod rounds down;
        // a period of 0 makes floorMod throw ArithmeticException.
        return timestamp - Math.floorMod(timestamp, period);
    }
}

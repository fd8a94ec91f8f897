/*
 * Defines time lengths in one of four fixed units and maps timestamps onto the start of their
 * slice.
 */
package com.tibco.rta.model;

/**
 * A length of time: a number of one unit.
 */
public interface TimeUnits {

    public enum Unit {
        /**
         * Each unit in milliseconds, e.g. HOUR is 3,600,000.
         */
        SECOND(1000L), MINUTE(60 * 1000L), HOUR(60 * 60 * 1000L), DAY(24 * 60 * 60 * 1000L);

        private final long millis;

        Unit(long millis) {
            this.millis = millis;
        }

        public long getMillis() {
            return millis;
        }
    }

    public Unit getTimeUnit();

    /**
     * The start of the time slice that holds the timestamp.
     */
    public long getTimeDimensionValue(long timestamp);
}

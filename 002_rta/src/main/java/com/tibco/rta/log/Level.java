/*
 * Maps the engine's four log levels onto java.util.logging levels, which Logger consults both to
 * test and to write.
 */
package com.tibco.rta.log;

/**
 * Log levels, each handed on to a java.util.logging level.
 */
public enum Level {
    DEBUG(java.util.logging.Level.FINE), INFO(java.util.logging.Level.INFO), WARN(java.util.logging.Level.WARNING),
    ERROR(java.util.logging.Level.SEVERE);

    final java.util.logging.Level julLevel;

    Level(java.util.logging.Level julLevel) {
        this.julLevel = julLevel;
    }
}

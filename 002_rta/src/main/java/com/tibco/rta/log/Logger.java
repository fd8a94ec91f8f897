/*
 * Wraps the java.util.logging logger named by the category and translates each Level on every
 * call.
 */
package com.tibco.rta.log;

/**
 * Logs String.format messages through java.util.logging. The message is formatted only when its
 * level is enabled.
 */
public class Logger {

    private final java.util.logging.Logger logger;

    Logger(String category) {
        logger = java.util.logging.Logger.getLogger(category);
    }

    public boolean isEnabledFor(Level level) {
        return logger.isLoggable(level.julLevel);
    }

    public void log(Level level, String format, Object... args) {
        // Passing null logs the message without a stack trace.
        log(level, format, null, args);
    }

    public void log(Level level, String format, Throwable throwable, Object... args) {
        if (isEnabledFor(level)) {
            // A bad format string throws only when the level is enabled, so it can go unnoticed
            // while a higher threshold is set.
            logger.log(level.julLevel, String.format(format, args), throwable);
        }
    }
}

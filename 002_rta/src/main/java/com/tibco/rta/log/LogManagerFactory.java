/*
 * Holds the one LogManager, created at class load, that every caller of getLogManager shares.
 */
package com.tibco.rta.log;

public final class LogManagerFactory {

    private static final LogManager LOG_MANAGER = new LogManager();

    private LogManagerFactory() {
    }

    public static LogManager getLogManager() {
        return LOG_MANAGER;
    }
}

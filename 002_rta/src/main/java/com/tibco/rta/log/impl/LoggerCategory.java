/*
 * Names the logger categories the engine uses; getCategory gives the string that
 * LogManager.getLogger takes as a logger name.
 */
package com.tibco.rta.log.impl;

/**
 * The logger names used by the engine.
 */
public enum LoggerCategory {
    RTA_FUNCTIONS("rta.functions"), RTA_SERVICES_METRIC("rta.services.metric"), RTA_SERVICES_ASSET("rta.services.asset");

    private final String category;

    LoggerCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}

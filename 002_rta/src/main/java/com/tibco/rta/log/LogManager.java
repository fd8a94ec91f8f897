/*
 * Creates a fresh Logger per call; wrappers of one category share one underlying logger.
 */
package com.tibco.rta.log;

public class LogManager {

    public Logger getLogger(String category) {
        return new Logger(category);
    }
}

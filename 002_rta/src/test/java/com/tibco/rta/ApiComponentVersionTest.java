/*
 * Checks the API module's banner and version line, both returned as Strings rather than printed.
 */
package com.tibco.rta;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ApiComponentVersionTest {

    @Test
    public void printsBanner() {
        String rule = "******************************************************************************";
        // The expected banner ends with a single newline after the closing rule of asterisks.
        assertEquals(rule + "\n\tAcme Corp.\n\tAcme Service Performance Manager\n\tVersion 2.0.1.V4 Built on July 8 2013\n"
                + "\t(c) Copyright 2012-2013, Acme Corp. All rights reserved.\n" + rule + "\n",
                ApiComponentVersion.printVersionBanner());
        assertEquals("Component :: SpmAPI Version 2.0.1.V4 Built on July 8 2013\n", ApiComponentVersion.printVersionInfo());
    }
}

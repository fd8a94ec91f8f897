/*
 * Checks what the transport module's version classes print, by capturing standard output while
 * their main and register methods run.
 */
package com.tibco.rta;

import com.tibco.rta.service.transport.ComponentVersion;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;

public class TransportComponentVersionTest {

    private static final String RULE = "******************************************************************************";

    /**
     * Swaps System.out for an autoflushing buffer, runs the code, then restores the old stream in
     * finally so a failing run still gives stdout back; platform line separators become \n so the
     * expected strings hold on every OS.
     */
    static String printed(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    public void printsBannerAndVersionInfo() {
        assertEquals(RULE + "\n\tAcme Corp.\n\tAcme Service Performance Manager\n\tVersion 2.0.1.V4 Built on July 8 2013\n"
                + "\t(c) Copyright 2012-2013, Acme Corp. All rights reserved.\n" + RULE + "\n\n",
                printed(() -> TransportComponentVersion.main(new String[0])));
        assertEquals("Component :: SpmTransportService Version 2.0.1.V4 Built on July 8 2013\n",
                TransportComponentVersion.printVersionInfo());
    }

    @Test
    public void componentVersionReadsItsJarManifest() {
        // Surefire runs these tests against the built jar
        assertEquals("Acme Corp. - Spm SpmTransportService - 2.0.1.V4 - July 8 2013\n",
                printed(() -> ComponentVersion.main(new String[0])));
        // Empty output shows that registering does not echo the version line that main prints.
        assertEquals("", printed(ComponentVersion::registerComponent));
    }
}

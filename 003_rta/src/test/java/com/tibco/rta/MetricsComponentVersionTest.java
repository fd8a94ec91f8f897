package com.tibco.rta;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MetricsComponentVersionTest {

    @Test
    public void printsBanner() {
        // The rule comes from the class under test, so only the tab-and-newline layout and fixed
        // text are checked, not the asterisk line's length.
        String rule = MetricsComponentVersion.getAsterisks();
        assertEquals(rule + "\n\t" + MetricsComponentVersion.getCompany() + "\n\t" + MetricsComponentVersion.getProduct()
                + "\n\tVersion 2.0.1.V4 Built on July 8 2013\n\t" + MetricsComponentVersion.getCopyright() + "\n" + rule + "\n",
                MetricsComponentVersion.printVersionBanner());
        assertEquals("Component :: SpmMetricService Version 2.0.1.V4 Built on July 8 2013\n",
                MetricsComponentVersion.printVersionInfo());
    }
}

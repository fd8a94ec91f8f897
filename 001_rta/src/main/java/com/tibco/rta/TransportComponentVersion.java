/*
 * Holds fixed identity strings for the transport component and turns them into console text.
 * Getters return single values, and two of them add a label. printVersionBanner and
 * printVersionInfo combine the getters into a framed multi-line banner and a one-line summary, and
 * main prints the banner.
 */
package com.tibco.rta;

public final class TransportComponentVersion {

    private final static String COMPONENT_NAME = "SpmTransportService";


    private final static String asterisks = "******************************************************************************";
    /**
     * Defines the console log copyright string.
     */
    private final static String copyright = "(c) Copyright 2012-2013, Acme Corp. All rights reserved.";

    private final static String line_separator = System.getProperty("line.separator");

    private final static String version = "2.0.1";
    private final static String build = "V4";
    private final static String buildDate = "July 8 2013";
    private final static String company = "Acme Corp.";
    private final static String component = "SpmTransportService";
    private final static String license = "******************** !!! NOT FOR PRODUCTION USE !!! ********************";
    private final static String product = "Acme Service Performance Manager";

    public static String getAsterisks() {
        return asterisks;
    }

    public static String getCopyright() {
        return copyright;
    }

    public static String getCompany() {
        return company;
    }

    public static String getLicense() {
        return license;
    }

    public static String getComponent() {
        return component;
    }

    public static String getProduct() {
        return product;
    }

    public static String getFullVersion() {
        // Joins version and build with a dot, so the shown values give "Version 2.0.1.V4".
        return "Version " + version + "." + build;
    }

    /**
     * Returns the date with the "Built on " label already added, so both builders below use it
     * without adding their own.
     */
    public static String getBuildDate() {
        return "Built on " + buildDate;
    }

    /**
     * Builds the banner but does not print it. Each line ends with "\n", asterisk rows frame it,
     * and the full version and build date share one tab-indented line, separated by a space.
     */
    public static String printVersionBanner(){
        StringBuffer sb = new StringBuffer();
        sb.append(getAsterisks()+"\n");
        sb.append("\t"+getCompany()+"\n");
        sb.append("\t"+getProduct()+"\n");
        sb.append("\t"+getFullVersion()+" ");
        sb.append(getBuildDate()+"\n");
        sb.append("\t"+getCopyright()+"\n");
        sb.append(getAsterisks()+"\n");
        return sb.toString();
    }

    /**
     * Produces a single line: "Component :: ", then the component name, full version and build
     * date separated by spaces, ending in "\n".
     */
    public static String printVersionInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Component :: ");
        sb.append(getComponent());
        sb.append(" ");
        sb.append(getFullVersion());
        sb.append(" ");
        sb.append(getBuildDate());
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Print name and version string to the console.
     */
    public static void main(String[] args) {
        // println adds a line separator after the banner's trailing "\n", so a blank line follows
        // the banner.
        System.out.println(printVersionBanner());
    }
}

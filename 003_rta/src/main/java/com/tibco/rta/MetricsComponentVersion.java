/*
 * Holds fixed identification strings for the metric component and assembles them into two texts: a
 * framed multi-line banner and a one-line component summary. Both builders read the constants
 * through the getters, and main prints the banner to standard output.
 */
package com.tibco.rta;

public final class MetricsComponentVersion {
private final static String COMPONENT_NAME = "SpmMetricService";

private final static String asterisks = "******************************************************************************";

private final static String copyright = "(c) Copyright 2012-2013, TIBCO Software Inc. All rights reserved.";

private final static String company = "TIBCO Software Inc.";

private final static String component = "SpmMetricService";

private final static String version = "2.0.1";

private final static String buildDate = "July 8 2013";

private final static String product = "TIBCO ActiveMatrix Service Performance Manager";

private final static String license = "******************** !!! NOT FOR PRODUCTION USE !!! ********************";

private final static String build = "V4";

/**
 * Read once from the line.separator system property when the class is loaded; the builders below
 * end their lines with a literal newline instead.
 */
private final static String line_separator = System.getProperty("line.separator");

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

 /**
  * Joins the version and build with a dot after the word Version, so version 1.2 with build B3
  * gives "Version 1.2.B3".
  */
 public static String getFullVersion() {
        return "Version " + version + "."+ build;
}

public static String getBuildDate() {
        return "Built on "+ buildDate;
}

public static String printVersionBanner(){
        StringBuffer sb = new StringBuffer();
        sb.append(getAsterisks()+  "\n");
        sb.append("\t" + getCompany() + "\n");
        sb.append("\t" + getProduct()+ "\n");
        sb.append("\t" + getFullVersion() + " "); sb.append(getBuildDate() + "\n");
        sb.append("\t" + getCopyright() +  "\n");
        sb.append(getAsterisks()+ "\n");
        return sb.toString();

}

/**
 * Gives a single newline-terminated line: the component name after "Component :: ", then the full
 * version and the build date, separated by single spaces.
 */
public static String printVersionInfo(){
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

public static void main(String[] args) {
        System.out.println(printVersionBanner());

}
}

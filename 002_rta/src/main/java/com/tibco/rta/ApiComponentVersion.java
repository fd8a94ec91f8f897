package com.tibco.rta;

/**
 * <p>
 * This class is used to provide a build version information for SPM API.
 * </p>
 *
 */
public final class ApiComponentVersion {
    
    private final static String COMPONENT_NAME = "SpmAPI";

    private final static String asterisks  = "******************************************************************************";
    private final static String copyright  = "(c) Copyright 2012-2013, Acme Corp. All rights reserved.";
    private final static String line_separator = System.getProperty("line.separator");

    private final static String version            = "2.0.1";
    private final static String build              = "V4";
    private final static String buildDate          = "July 8 2013";
    private final static String company            = "Acme Corp.";
    private final static String component          = "SpmAPI";
    /**
     * Exposed only through getLicense; neither banner nor version info includes it.
     */
    private final static String license            = "******************** !!! NOT FOR PRODUCTION USE !!! ********************";
    private final static String product            = "Acme Service Performance Manager";

    /**
     * <p>
     *   Get the asterisks.
     * </p>
     * @return String the asterisks
     */
    public static String getAsterisks() {
        return asterisks;
    }

    /**
     * <p>
     * Get the copyright.
     * </p>
     *
     * @return String the copyright
     */
    public static String getCopyright() {
        return copyright;
    }


    /**
     * <p>
     * Get the company
     * </p>
     * 
     * @return String the company
     */
    public static String getCompany() {
        return company;
    }


    /**
     * <p>
     * Get the License
     * </p>
     * 
     * @return String the license
     */
    public static String getLicense() {
        return license;
    }


    /**
     * <p>
     * Get the component name
     * </p>
     *
     * @return String the component
     */
    public static String getComponent() {
        return component;
    }

    /**
     * <p>
     * Get the product name
     * </p>
     * 
     * @return String the product
     */
    public static String getProduct() {
        return product;
    }


    /**
     * <p>
     * Get the full version number
     * </p>
     * 
     * @return String the full version number  "Version xx.xx.xx.Vxx"
     */
    public static String getFullVersion() {
        // Joins version and build with a dot, e.g. "2.0.1" and "V4" give "Version 2.0.1.V4".
        return  "Version "  + version + "."+ build;
    }

    /**
     * <p>
     * Get the build date 
     * </p>
     * 
     * @return String the build date  "Built on month d yyyy"
     */
    public static String getBuildDate() {
        // Only prefixes the stored date string; the date is not parsed or reformatted.
        return  "Built on "  +  buildDate  ;
    }

    /**
     * <p>
     * Print Version Banner with company, product, version, build date and copyright info
     * </p>
     */
    public static String printVersionBanner() {
    	// Lines end in "\n" whatever the platform separator is. Version and build date share one
    	// line, separated by a space. Asterisk rules frame the block.
    	StringBuffer sb = new StringBuffer();
    	sb.append(getAsterisks()+ "\n");
    	sb.append( "\t" + getCompany()+ "\n");
    	sb.append( "\t" + getProduct()+ "\n");
    	sb.append( "\t" + getFullVersion()+ " ");
    	sb.append(getBuildDate() + "\n");
    	sb.append("\t" + getCopyright()+"\n");
    	sb.append(getAsterisks()+ "\n");
    	
    	return sb.toString();
        
    }


    /**
     * <p>
     * Print version information.
     * </p>
     */
    public static String printVersionInfo() {
 	
	   // Gives a single line, "Component :: SpmAPI Version 2.0.1.V4 Built on ...", ending in "\n".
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
     * println adds a line break after the banner's own trailing "\n", so the output ends with a
     * blank line.
     */
    public static void main(String[] args) {
    	System.out.println(printVersionBanner());
   }
}

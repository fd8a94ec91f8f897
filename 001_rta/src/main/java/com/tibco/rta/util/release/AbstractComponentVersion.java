/*
 * Collects a component's build details into one Hashtable while the subclass is constructed: it
 * finds the jar that loaded the given class, copies that jar manifest's main attributes, adds
 * short String keys and can print a summary line. getComponentInfo returns that same table, not a
 * copy, so callers see and can change it.
 */
package com.tibco.rta.util.release;

import java.io.File;
import java.util.Hashtable;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads the build information of a component from the manifest of the jar that holds its class.
 * The manifest's main attributes keep their Attributes.Name keys; "Name", "Version" and "Date" are
 * added as String keys.
 */
public abstract class AbstractComponentVersion {

    public static final String BUILD_DATE = "Build-Date";

    protected Hashtable componentInfo = new Hashtable();

    public AbstractComponentVersion(String name, Class cls, boolean printInfo) {
        Manifest manifest = getManifest(cls);
        if (manifest != null) {
            Attributes attributes = manifest.getMainAttributes();
            componentInfo.putAll(attributes);
            putIfSet("Version", attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION));
            putIfSet("Date", attributes.getValue(BUILD_DATE));
        }
        // Name is added after the manifest copy, so it is present even when no jar was found, as
        // long as name is not null.
        putIfSet("Name", name);
        if (printInfo) {
            // A missing entry prints as null through string concatenation; e.g. no manifest gives
            // a line with null vendor, version and date.
            System.out.println(componentInfo.get(Attributes.Name.IMPLEMENTATION_VENDOR) + " - Spm " + componentInfo.get("Name")
                    + " - " + componentInfo.get("Version") + " - " + componentInfo.get("Date"));
        }
    }

    public Hashtable getComponentInfo() {
        return componentInfo;
    }

    private void putIfSet(String key, String value) {
        // Hashtable refuses null values
        if (value != null) {
            componentInfo.put(key, value);
        }
    }

    /**
     * Returns null when the class was not loaded from a jar.
     */
    private static Manifest getManifest(Class cls) {
        try {
            // A class loaded from a directory gives a directory here, which isFile rejects; a null
            // code source throws and ends up in the catch.
            File file = new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (file.isFile()) {
                JarFile jar = new JarFile(file);
                try {
                    return jar.getManifest();
                } finally {
                    jar.close();
                }
            }
        } catch (Exception e) {
            // No readable jar: only the name is known
        }
        return null;
    }
}

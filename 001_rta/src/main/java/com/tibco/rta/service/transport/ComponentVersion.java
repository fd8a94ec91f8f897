/*
 * Identifies the transport component to the release framework by passing its name and class to
 * AbstractComponentVersion. registerComponent creates an instance and throws it away, so its only
 * effect is whatever that superclass constructor does.
 */
package com.tibco.rta.service.transport;

import com.tibco.rta.util.release.AbstractComponentVersion;
import com.tibco.rta.util.release.Component;

import java.util.Hashtable;
import java.util.jar.Attributes;

public class ComponentVersion extends AbstractComponentVersion implements Component {

    private static final String COMPONENT_NAME = "SpmTransportService";

    public ComponentVersion() {
        super(COMPONENT_NAME, ComponentVersion.class, false);
    }

    public static void registerComponent() {
        new ComponentVersion();
    }

    public static void main(String[] args) {
        ComponentVersion componentVersion = new ComponentVersion();
        Hashtable componentData = componentVersion.getComponentInfo();
        // Hashtable.get returns null for a key that is absent, and string concatenation prints
        // that as "null".
        System.out.println(componentData.get(Attributes.Name.IMPLEMENTATION_VENDOR)+" - Spm "+componentData.get("Name")+" - "+componentData.get("Version")+ " - "+componentData.get("Date"));
    }

}

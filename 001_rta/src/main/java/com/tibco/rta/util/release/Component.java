/*
 * Lets callers read a component's build details as a Hashtable of keys to values.
 */
package com.tibco.rta.util.release;

import java.util.Hashtable;

/**
 * A released component that describes its own build.
 */
public interface Component {

    public Hashtable getComponentInfo();
}

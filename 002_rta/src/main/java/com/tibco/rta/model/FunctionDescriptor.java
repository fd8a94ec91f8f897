/*
 * Describes a function by the named parameters it takes.
 */
package com.tibco.rta.model;

import java.util.Collection;

public interface FunctionDescriptor {

    public interface FunctionParam {

        public String getName();
    }

    public Collection<FunctionParam> getFunctionParams();
}

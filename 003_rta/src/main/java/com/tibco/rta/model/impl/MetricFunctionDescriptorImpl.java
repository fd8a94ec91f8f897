/*
 * Describes a metric function by its class name and the ordered names of its parameters; each name
 * given becomes a FunctionParam that only reports that name.
 */
package com.tibco.rta.model.impl;

import com.tibco.rta.model.MetricFunctionDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MetricFunctionDescriptorImpl implements MetricFunctionDescriptor {

    protected String functionClassName;
    protected List<FunctionParam> functionParams = new ArrayList<FunctionParam>();

    public MetricFunctionDescriptorImpl(String functionClassName, String... paramNames) {
        this.functionClassName = functionClassName;
        // Parameters keep the order given, so "a", "b" yields params named a then b; passing no
        // names leaves the collection empty.
        for (final String paramName : paramNames) {
            functionParams.add(new FunctionParam() {
                @Override
                public String getName() {
                    return paramName;
                }
            });
        }
    }

    @Override
    public String getFunctionClassName() {
        return functionClassName;
    }

    @Override
    public Collection<FunctionParam> getFunctionParams() {
        return functionParams;
    }
}

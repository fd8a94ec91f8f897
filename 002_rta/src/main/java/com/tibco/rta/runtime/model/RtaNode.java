package com.tibco.rta.runtime.model;

import com.tibco.rta.Fact;
import com.tibco.rta.Key;
import com.tibco.rta.query.Browser;

import java.io.Serializable;

public interface RtaNode extends Serializable {

    public Key getKey();

    public RtaNode getParent();

    public Key getParentKey();

    public Browser<Fact> getFactBrowser();

    public Browser<? extends RtaNode> getChildNodeBrowser();

    /**
     * Indicates whether or not this node is new.
     * 
     * @return The new state.
     */
    boolean isNew();

    /**
     * MetricNode narrows the return type of this method to MetricNode.
     */
    public RtaNode deepCopy();

}

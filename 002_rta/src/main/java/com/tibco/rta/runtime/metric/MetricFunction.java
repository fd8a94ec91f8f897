package com.tibco.rta.runtime.metric;

import com.tibco.rta.Fact;
import com.tibco.rta.model.Measurement;

/**
 * N is the value type the subclasses' compute methods produce.
 */
public interface MetricFunction<N> {

    /**
     * Initializes this function with the given measurement.
     *
     * @param measurement The measurement instance associated with this function.
     */
    void init(Fact fact,Measurement measurement) throws Exception;

}

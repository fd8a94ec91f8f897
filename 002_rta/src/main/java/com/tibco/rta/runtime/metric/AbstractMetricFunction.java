/*
 * Base class for metric functions: init stores the measurement so subclass compute methods can
 * read it, and all subclasses share one logger.
 */
package com.tibco.rta.runtime.metric;

import com.tibco.rta.Fact;
import com.tibco.rta.log.LogManagerFactory;
import com.tibco.rta.log.Logger;
import com.tibco.rta.log.impl.LoggerCategory;
import com.tibco.rta.model.Measurement;

public abstract class AbstractMetricFunction<N> implements MetricFunction<N>  {

    protected Measurement measurement;
  
    protected static final Logger LOGGER = LogManagerFactory.getLogManager().getLogger(LoggerCategory.RTA_FUNCTIONS.getCategory());
    
    /**
     * The fact is ignored here, and measurement stays null until this runs, so subclasses that
     * read it in compute need init called first.
     */
    @Override
    public void init(Fact fact, Measurement measurement) throws Exception {
        this.measurement = measurement;
    }
}

/*
 * A metric whose measurement holds several values of type N at once.
 */
package com.tibco.rta;

import java.util.Collection;

public interface MultiValueMetric<N> extends Metric<N> {

    public Collection<N> getValues();
}

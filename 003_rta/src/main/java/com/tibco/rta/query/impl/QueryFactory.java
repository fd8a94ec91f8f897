/*
 * One shared factory for query definitions and the filters that go in them: a query takes an
 * AndFilter, which groups EqFilters.
 */
package com.tibco.rta.query.impl;

import com.tibco.rta.query.FilterKeyQualifier;
import com.tibco.rta.query.QueryByFilterDef;
import com.tibco.rta.query.filter.AndFilter;
import com.tibco.rta.query.filter.EqFilter;

public final class QueryFactory {

    public static final QueryFactory INSTANCE = new QueryFactory();

    private QueryFactory() {
    }

    /**
     * A query for the nodes of one hierarchy; a null filter takes all of them.
     */
    public QueryByFilterDef newQueryByFilterDef(String schemaName, String cubeName, String hierarchyName, AndFilter filter) {
        QueryByFilterDef queryDef = new QueryByFilterDef(schemaName, cubeName, hierarchyName);
        // The filter is stored as given, so filters added to it afterwards still apply to this
        // query.
        queryDef.setFilter(filter);
        return queryDef;
    }

    public AndFilter newAndFilter() {
        return new AndFilter();
    }

    /**
     * DIMENSION_NAME is the only qualifier: the name is that of a dimension.
     */
    public EqFilter newEqFilter(FilterKeyQualifier qualifier, String name, Object value) {
        // Any qualifier, null included, gives the same filter.
        return new EqFilter(name, value);
    }
}

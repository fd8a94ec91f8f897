/*
 * Names the schema, cube and hierarchy whose nodes a query reads, plus an optional filter on their
 * keys.
 */
package com.tibco.rta.query;

import com.tibco.rta.query.filter.AndFilter;

public class QueryByFilterDef {

    /**
     * SnapshoptQueryExecutor reads these fields directly.
     */
    final String schemaName;
    final String cubeName;
    final String hierarchyName;
    AndFilter filter;

    public QueryByFilterDef(String schemaName, String cubeName, String hierarchyName) {
        this.schemaName = schemaName;
        this.cubeName = cubeName;
        this.hierarchyName = hierarchyName;
    }

    public void setFilter(AndFilter filter) {
        this.filter = filter;
    }
}

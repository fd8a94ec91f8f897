/*
 * Runs a filter query once through the persistence service and pages out the result; position
 * marks how far paging has reached.
 */
package com.tibco.rta.query;

import com.tibco.rta.common.service.ServiceProviderManager;
import com.tibco.rta.runtime.model.MetricNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a snapshot of the stored nodes that the query matches on first use, and hands it out in
 * batches; an empty batch ends it.
 */
public class SnapshoptQueryExecutor {

    static final int BATCH_SIZE = 100;

    private final QueryByFilterDef queryDef;
    private List<MetricNode> snapshot;
    private int position;

    public SnapshoptQueryExecutor(QueryByFilterDef queryDef) {
        this.queryDef = queryDef;
    }

    public List<MetricNode> getNextBatch() {
        if (snapshot == null) {
            // Fetched only on the first call, so nodes saved later are not seen by later batches.
            snapshot = ServiceProviderManager.getInstance().getPersistenceService().getNodes(queryDef.schemaName,
                    queryDef.cubeName, queryDef.hierarchyName, queryDef.filter);
        }
        // With 250 nodes the calls give 100, 100 and 50, then subList(250, 250) is empty; the copy
        // detaches each batch from the snapshot.
        List<MetricNode> batch = new ArrayList<MetricNode>(snapshot.subList(position,
                Math.min(position + BATCH_SIZE, snapshot.size())));
        position += batch.size();
        return batch;
    }
}

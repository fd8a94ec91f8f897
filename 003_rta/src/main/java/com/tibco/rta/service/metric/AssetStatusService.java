package com.tibco.rta.service.metric;

/**
 * The service that keeps the asset hierarchies' statuses.
 */
public interface AssetStatusService {
}

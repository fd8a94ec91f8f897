/*
 * Registration adds a schema; the listing returns all schemas added.
 */
package com.tibco.rta.service.admin;

import com.tibco.rta.model.RtaSchema;

import java.util.Collection;

/**
 * Keeps the schemas the services work on.
 */
public interface AdminService {

    public void addSchema(RtaSchema schema);

    public Collection<RtaSchema> getAllSchemas();
}

/*
 * Keeps schemas in a copy-on-write list.
 */
package com.tibco.rta.service.admin;

import com.tibco.rta.model.RtaSchema;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdminServiceImpl implements AdminService {

    /**
     * Readers iterate a snapshot while adds go on; a schema added twice is listed twice, and the
     * returned collection is live.
     */
    private final Collection<RtaSchema> schemas = new CopyOnWriteArrayList<RtaSchema>();

    @Override
    public void addSchema(RtaSchema schema) {
        schemas.add(schema);
    }

    @Override
    public Collection<RtaSchema> getAllSchemas() {
        return schemas;
    }
}

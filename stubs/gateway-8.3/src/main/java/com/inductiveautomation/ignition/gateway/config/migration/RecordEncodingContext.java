// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config.migration;

import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;

/** One legacy record being turned into a resource config. */
public final class RecordEncodingContext {
    private final PersistentRecord persistentRecord;
    private final GatewayContext gatewayContext;

    public RecordEncodingContext(PersistentRecord persistentRecord, GatewayContext gatewayContext) {
        this.persistentRecord = persistentRecord;
        this.gatewayContext = gatewayContext;
    }

    public PersistentRecord getPersistentRecord() {
        return persistentRecord;
    }

    public GatewayContext getGatewayContext() {
        return gatewayContext;
    }
}

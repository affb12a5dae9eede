// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config.migration;

import com.google.gson.JsonElement;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;

import java.util.List;
import java.util.function.Function;

/** The first legacy row (a settings table holds one) becomes the singleton resource of the type. */
public class SingletonRecordMigrationStrategy extends RecordMigrationStrategy {

    public SingletonRecordMigrationStrategy(RecordMeta<?> recordMeta, ResourceType resourceType,
            Function<RecordEncodingContext, JsonElement> encoder) {
        super(recordMeta, resourceType, encoder);
    }

    @Override
    public List<Resource> toResources(List<? extends PersistentRecord> records, GatewayContext context, String collection) {
        if (records.isEmpty()) {
            return List.of();
        }
        return List.of(toResource(getResourceType().rootPath(), records.get(0), context, collection, "", true));
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config.migration;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceBuilder;
import com.inductiveautomation.ignition.common.resourcecollection.ResourcePath;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.gateway.config.JsonResourceCodec;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;

import java.util.List;
import java.util.function.Function;

/** Turns the rows of one legacy record table into resources of one type, with the module's encoder. */
public abstract class RecordMigrationStrategy {
    private static final Gson GSON = JsonResourceCodec.buildGson(null);

    private final RecordMeta<?> recordMeta;
    private final ResourceType resourceType;
    private final Function<RecordEncodingContext, JsonElement> encoder;

    protected RecordMigrationStrategy(RecordMeta<?> recordMeta, ResourceType resourceType,
            Function<RecordEncodingContext, JsonElement> encoder) {
        this.recordMeta = recordMeta;
        this.resourceType = resourceType;
        this.encoder = encoder;
    }

    public RecordMeta<?> getRecordMeta() {
        return recordMeta;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    /** The resources the table's rows (in id order) become. */
    public abstract List<Resource> toResources(List<? extends PersistentRecord> records, GatewayContext context,
            String collection);

    protected Resource toResource(ResourcePath path, PersistentRecord record, GatewayContext context, String collection,
            String description, boolean enabled) {
        JsonElement config = encoder.apply(new RecordEncodingContext(record, context));
        ResourceBuilder builder = Resource.newBuilder()
                .setResourcePath(path)
                .setCollection(collection)
                .setDocumentation(description)
                .putAttribute("enabled", enabled)
                .putData(JsonResourceCodec.CONFIG_KEY, GSON.toJson(config));
        return builder.build();
    }
}

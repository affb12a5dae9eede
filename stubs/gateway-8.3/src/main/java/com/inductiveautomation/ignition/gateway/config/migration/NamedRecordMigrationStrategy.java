// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config.migration;

import com.google.gson.JsonElement;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.gateway.localdb.persistence.BooleanField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.StringField;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Each legacy row becomes a named resource: the name from nameField (characters a resource name
 * cannot hold become '_'; rows without a name are skipped), the description from descriptionField,
 * enabled from enabledField or isEnabled.
 */
public class NamedRecordMigrationStrategy extends RecordMigrationStrategy {
    private final StringField nameField;
    private final StringField descriptionField;
    private final BooleanField enabledField;

    public NamedRecordMigrationStrategy(RecordMeta<?> recordMeta, StringField nameField, StringField descriptionField,
            BooleanField enabledField, ResourceType resourceType, Function<RecordEncodingContext, JsonElement> encoder) {
        super(recordMeta, resourceType, encoder);
        this.nameField = nameField;
        this.descriptionField = descriptionField;
        this.enabledField = enabledField;
    }

    protected boolean isEnabled(PersistentRecord record) {
        return enabledField == null || record.getBoolean(enabledField);
    }

    @Override
    public List<Resource> toResources(List<? extends PersistentRecord> records, GatewayContext context, String collection) {
        List<Resource> resources = new ArrayList<>();
        for (PersistentRecord record : records) {
            String name = record.getString(nameField);
            if (name == null || name.isBlank()) {
                continue;
            }
            String description = descriptionField == null ? "" : record.getString(descriptionField);
            resources.add(toResource(getResourceType().childPath(name.trim().replaceAll("[/\\\\]|^\\.+$", "_")),
                    record, context, collection, description == null ? "" : description, isEnabled(record)));
        }
        return resources;
    }
}

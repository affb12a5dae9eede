// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.model;

import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceSession;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.ReferenceField;

import java.util.List;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SQuery;

/**
 * A kind of thing a module adds to a gateway list (e.g. a device type). A type may keep its own
 * settings in a record that refers to the main record through a foreign key.
 */
public abstract class ExtensionPointType {
    private final String typeId;

    protected ExtensionPointType(String typeId, String nameKey, String descriptionKey) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public RecordMeta<? extends PersistentRecord> getSettingsRecordType() {
        return null;
    }

    public ReferenceField<?> getSettingsRecordForeignKey() {
        return null;
    }

    /** Called when a main record of this type is deleted, with its settings record if any. */
    public void onRecordDestroyed(PersistenceSession session, PersistentRecord mainRecord, PersistentRecord subRecord) {
    }

    /** The settings record whose foreign key points at the main record, or null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public PersistentRecord findProfileSettingsRecord(GatewayContext context, PersistentRecord mainRecord) {
        RecordMeta<? extends PersistentRecord> meta = getSettingsRecordType();
        ReferenceField<?> key = getSettingsRecordForeignKey();
        if (meta == null || key == null) {
            return null;
        }
        SQuery query = new SQuery(meta);
        List<SFieldMeta> mainKeys = mainRecord.getMeta().getPrimaryKeys();
        for (int i = 0; i < key.getLocalFields().length; i++) {
            query.eq(key.getLocalFields()[i], mainRecord.getObject(mainKeys.get(i)));
        }
        return context.getPersistenceInterface().queryOne((SQuery<PersistentRecord>) query);
    }
}

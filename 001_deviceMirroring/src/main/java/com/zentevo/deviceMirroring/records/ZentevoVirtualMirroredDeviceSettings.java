/*
 * Stored record that attaches to an OPC UA device settings row for a mirrored virtual device. Its
 * only column, DeviceSettingsId, is both the primary key and the reference to
 * DeviceSettingsRecord. As a result, each device settings row can have at most one such record,
 * and it shares that row's id.
 */
package com.zentevo.deviceMirroring.records;

import com.inductiveautomation.ignition.gateway.localdb.persistence.LongField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.ReferenceField;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceSettingsRecord;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldScalar;

public class ZentevoVirtualMirroredDeviceSettings extends PersistentRecord {
    private static final long serialVersionUID = 1L;
    public static final RecordMeta<ZentevoVirtualMirroredDeviceSettings> META = new RecordMeta(ZentevoVirtualMirroredDeviceSettings.class, "ZentevoVirtualMirroredDevice");
    public static final LongField DEVICE_SETTINGS_ID;
    public static final ReferenceField<DeviceSettingsRecord> DEVICE_SETTINGS;

    static {
        DEVICE_SETTINGS_ID = new LongField(META, "DeviceSettingsId", new SFieldFlags[]{SFieldFlags.SPRIMARY_KEY});
        // The reference reuses DEVICE_SETTINGS_ID as its only scalar, so no separate foreign-key
        // column exists.
        DEVICE_SETTINGS = new ReferenceField(META, DeviceSettingsRecord.META, "DeviceSettings", new SFieldScalar[]{DEVICE_SETTINGS_ID});
        // Hidden in the settings form so users do not edit the link to the device row.
        DEVICE_SETTINGS.getFormMeta().setVisible(false);
    }

    public ZentevoVirtualMirroredDeviceSettings() {
    }

    public RecordMeta<?> getMeta() {
        return META;
    }

    /**
     * Returns the primary key, which is the id of the referenced device settings row.
     */
    public long getId() {
        return this.getLong(DEVICE_SETTINGS_ID);
    }

    public String getName() {
        return this.getString(DeviceSettingsRecord.NAME);
    }

}

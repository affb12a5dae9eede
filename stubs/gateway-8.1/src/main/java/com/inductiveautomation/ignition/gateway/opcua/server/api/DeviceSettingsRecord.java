// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opcua.server.api;

import com.inductiveautomation.ignition.gateway.localdb.persistence.BooleanField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IdentityField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.StringField;

/** A device of the internal OPC UA server; TYPE names the device type that makes it. */
public class DeviceSettingsRecord extends PersistentRecord {
    private static final long serialVersionUID = 1L;
    public static final RecordMeta<DeviceSettingsRecord> META = new RecordMeta<>(DeviceSettingsRecord.class, "DeviceSettings");
    public static final IdentityField ID = new IdentityField(META, "Id");
    public static final StringField NAME = new StringField(META, "Name");
    public static final StringField TYPE = new StringField(META, "Type");
    public static final StringField DESCRIPTION = new StringField(META, "Description");
    public static final BooleanField ENABLED = new BooleanField(META, "Enabled").setDefault(true);

    @Override
    public RecordMeta<?> getMeta() {
        return META;
    }

    public long getId() {
        return getLong(ID);
    }

    public String getName() {
        return getString(NAME);
    }

    public void setName(String name) {
        setString(NAME, name);
    }

    public String getType() {
        return getString(TYPE);
    }

    public void setType(String type) {
        setString(TYPE, type);
    }

    public void setDescription(String description) {
        setString(DESCRIPTION, description);
    }

    public boolean isEnabled() {
        return getBoolean(ENABLED);
    }

    public void setEnabled(boolean enabled) {
        setBoolean(ENABLED, enabled);
    }
}

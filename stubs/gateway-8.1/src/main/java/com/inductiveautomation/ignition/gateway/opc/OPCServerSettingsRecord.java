// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opc;

import com.inductiveautomation.ignition.gateway.localdb.persistence.BooleanField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IdentityField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.StringField;

/** A configured OPC connection. */
public class OPCServerSettingsRecord extends PersistentRecord {
    private static final long serialVersionUID = 1L;
    public static final RecordMeta<OPCServerSettingsRecord> META = new RecordMeta<>(OPCServerSettingsRecord.class, "OPCServerSettings");
    public static final IdentityField Id = new IdentityField(META, "Id");
    public static final StringField Name = new StringField(META, "Name");
    public static final StringField Type = new StringField(META, "Type");
    public static final StringField Description = new StringField(META, "Description");
    public static final BooleanField Enabled = new BooleanField(META, "Enabled").setDefault(true);
    public static final BooleanField ReadOnly = new BooleanField(META, "ReadOnly").setDefault(false);

    @Override
    public RecordMeta<?> getMeta() {
        return META;
    }

    public long getId() {
        return getLong(Id);
    }

    public void setId(long id) {
        setLong(Id, id);
    }

    public String getName() {
        return getString(Name);
    }

    public void setName(String name) {
        setString(Name, name);
    }

    public void setType(String type) {
        setString(Type, type);
    }

    public void setDescription(String description) {
        setString(Description, description);
    }
}

/*
 * Declares the persistent schema for the mirroring settings row, with each static field a column
 * descriptor tied to META and each getter reading that column from the current row. The defaults
 * give a disabled setup in the Receiving role with an empty host and port 8043. SSL is on, with no
 * custom trust store or password, and trust-all-certificates and hostname-verification skipping
 * are off. Both the OPC UA device and OPC connection switches are off. The four allow and deny
 * list columns declare no default, unlike every other column.
 */
package com.zentevo.devicemirroring.migration.records;

import com.inductiveautomation.ignition.gateway.localdb.persistence.BlobField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.BooleanField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.EncodedStringField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.EnumField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IdentityField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IntField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.StringField;
import com.zentevo.devicemirroring.config.MirroringRole;

public class DeviceMirroringSettingsRecord extends PersistentRecord {

    /**
     * The record class is bound to the table name DeviceMirroringSettingsRecord, and each column
     * below registers itself against this META.
     */
    public static final RecordMeta<DeviceMirroringSettingsRecord> META = new RecordMeta<>(DeviceMirroringSettingsRecord.class,
            "DeviceMirroringSettingsRecord");
    public static final IdentityField Id = new IdentityField(META, "Id");
    public static final BooleanField Enabled = new BooleanField(META, "Enabled").setDefault(false);
    /**
     * The role column stores a MirroringRole enum and defaults to Receiving.
     */
    public static final EnumField<MirroringRole> MirroringRoleField = new EnumField<>(META, "MirroringRole", MirroringRole.class)
            .setDefault(MirroringRole.Receiving);
    public static final StringField Host = new StringField(META, "Host").setDefault("");
    public static final IntField Port = new IntField(META, "Port").setDefault(8043);
    public static final BooleanField UseSSL = new BooleanField(META, "UseSSL").setDefault(true);
    /**
     * The trust store is a binary blob that defaults to null, and getCustomTrustStore returns
     * those bytes as stored.
     */
    public static final BlobField CustomTrustStore = new BlobField(META, "CustomTrustStore").setDefault(null);
    /**
     * Declared as an EncodedStringField with a null default, but read by getTrustStorePassword
     * through getString like the plain string columns.
     */
    public static final EncodedStringField TrustStorePassword = new EncodedStringField(META, "TrustStorePassword").setDefault(null);
    public static final BooleanField TrustAllCertificates = new BooleanField(META, "TrustAllCertificates").setDefault(false);
    public static final BooleanField IgnoreHostnameVerification = new BooleanField(META, "IgnoreHostnameVerification").setDefault(false);
    public static final BooleanField EnableOpcUaDevices = new BooleanField(META, "EnableOpcUaDevices").setDefault(false);
    /**
     * These four list columns are plain strings with no declared default; the getters return them
     * unparsed.
     */
    public static final StringField WhitelistedOpcUaDevices = new StringField(META, "WhitelistedOpcUaDevices");
    public static final StringField BlacklistedOpcUaDevices = new StringField(META, "BlacklistedOpcUaDevices");
    public static final BooleanField EnableOpcConnections = new BooleanField(META, "EnableOpcConnections").setDefault(false);
    public static final StringField WhitelistedOpcConnections = new StringField(META, "WhitelistedOpcConnections");
    public static final StringField BlacklistedOpcConnections = new StringField(META, "BlacklistedOpcConnections");

    @Override
    public RecordMeta<?> getMeta() {
        return META;
    }

    public boolean isEnabled() {
        return getBoolean(Enabled);
    }

    public MirroringRole getMirroringRole() {
        return getEnum(MirroringRoleField);
    }

    public String getHost() {
        return getString(Host);
    }

    /**
     * getInt reads the port column, which defaults to 8043.
     */
    public int getPort() {
        return getInt(Port);
    }

    public boolean isUseSSL() {
        return getBoolean(UseSSL);
    }

    public byte[] getCustomTrustStore() {
        return getBytes(CustomTrustStore);
    }

    /**
     * Returns null when no password has been stored, since the default is null.
     */
    public String getTrustStorePassword() {
        return getString(TrustStorePassword);
    }

    public boolean isTrustAllCertificates() {
        return getBoolean(TrustAllCertificates);
    }

    public boolean isIgnoreHostnameVerification() {
        return getBoolean(IgnoreHostnameVerification);
    }

    public boolean isEnableOpcUaDevices() {
        return getBoolean(EnableOpcUaDevices);
    }

    public String getWhitelistedOpcUaDevices() {
        return getString(WhitelistedOpcUaDevices);
    }

    public String getBlacklistedOpcUaDevices() {
        return getString(BlacklistedOpcUaDevices);
    }

    public boolean isEnableOpcConnections() {
        return getBoolean(EnableOpcConnections);
    }

    public String getWhitelistedOpcConnections() {
        return getString(WhitelistedOpcConnections);
    }

    public String getBlacklistedOpcConnections() {
        return getString(BlacklistedOpcConnections);
    }
}

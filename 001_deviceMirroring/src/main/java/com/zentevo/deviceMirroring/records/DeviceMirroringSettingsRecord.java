/*
 * Defines the stored settings row for device mirroring in the gateway's internal database. It
 * holds whether mirroring is on, which role this gateway plays, how to reach and trust the target
 * gateway, and on/off switches with multi-line allow and deny lists for OPC UA devices and OPC
 * connections. Static field objects describe the columns, and categories group them into ordered
 * sections of the settings form. Instance getters and setters read and write values through those
 * field objects. The set getters at the end turn each multi-line list into a set of lines for
 * callers.
 */
package com.zentevo.deviceMirroring.records;

import com.inductiveautomation.ignition.gateway.localdb.persistence.BlobField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.BooleanField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.Category;
import com.inductiveautomation.ignition.gateway.localdb.persistence.EncodedStringField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.EnumField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IdentityField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IntField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.StringField;
import com.inductiveautomation.ignition.gateway.web.components.editors.FileUploadEditorSource;
import com.inductiveautomation.ignition.gateway.web.components.editors.PasswordEditorSource;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldMeta;

public class DeviceMirroringSettingsRecord extends PersistentRecord {
    public static final RecordMeta<DeviceMirroringSettingsRecord> META;

    static {
        // META is assigned in a static block placed before every field declaration. Static
        // initializers run in source order, and each field constructor below registers itself with
        // META, so moving this block below them would hand those constructors a null META.
        META = new RecordMeta(DeviceMirroringSettingsRecord.class, "DeviceMirroringSettingsRecord");
    }

    public static final IdentityField Id = new IdentityField(META, "Id");
    /**
     * Defaults to off, so a newly added row starts no services until a user enables it; the record
     * listener checks this flag on both add and update.
     */
    public static final BooleanField Enabled = new BooleanField(META, "Enabled").setDefault(false);
    /**
     * Defaults to Receiving. The listener treats Receiving as serving the websocket servlet and
     * Sending as connecting out to Host and Port.
     */
    public static final EnumField<MirroringRole> MirroringRoleField = new EnumField(META, "MirroringRole", MirroringRole.class).setDefault(MirroringRole.Receiving);
    public static final StringField Host = new StringField(META, "Host").setDefault("");
    /**
     * The default port 8043 is paired with UseSSL, which defaults to true on the next line.
     */
    public static final IntField Port = new IntField(META, "Port").setDefault(8043);
    public static final BooleanField UseSSL = new BooleanField(META, "UseSSL").setDefault(true);
    /**
     * Holds the uploaded trust store as raw bytes; the null default means no custom store has been
     * supplied.
     */
    public static final BlobField CustomTrustStore = (new BlobField(META, "CustomTrustStore")).setDefault(null);
    /**
     * Uses EncodedStringField rather than StringField, and the static block below gives it a
     * password editor; the null default matches the empty trust store.
     */
    public static final EncodedStringField TrustStorePassword = (new EncodedStringField(META, "TrustStorePassword")).setDefault(null);
    public static final BooleanField TrustAllCertificates = (new BooleanField(META, "TrustAllCertificates")).setDefault(false);
    public static final BooleanField IgnoreHostnameVerification = (new BooleanField(META, "IgnoreHostnameVerification")).setDefault(false);
    public static final BooleanField EnableOpcUaDevices = new BooleanField(META, "EnableOpcUaDevices").setDefault(false);
    /**
     * These list columns have no default, so they can be null. Each line of the text is one entry,
     * and the set getters at the end treat null and empty text alike.
     */
    public static final StringField WhitelistedOpcUaDevices = new StringField(META, "WhitelistedOpcUaDevices").setMultiLine();
    public static final StringField BlacklistedOpcUaDevices = new StringField(META, "BlacklistedOpcUaDevices").setMultiLine();
    public static final BooleanField EnableOpcConnections = new BooleanField(META, "EnableOpcConnections").setDefault(false);
    public static final StringField WhitelistedOpcConnections = new StringField(META, "WhitelistedOpcConnections").setMultiLine();
    public static final StringField BlacklistedOpcConnections = new StringField(META, "BlacklistedOpcConnections").setMultiLine();

    /**
     * The second Category argument orders the form sections, so Main (10) comes before
     * TargetGateway (20), OpcUaDevices (30) and OpcConnections (40).
     */
    public static final Category MainCategory = new Category("DeviceMirroringSettingsRecord.Category.Main", 10)
            .include(new SFieldMeta[]{Enabled, MirroringRoleField});

    public static final Category TargetGatewayCategory = new Category("DeviceMirroringSettingsRecord.Category.TargetGateway", 20)
            .include(new SFieldMeta[]{Host, Port, UseSSL, CustomTrustStore, TrustStorePassword, TrustAllCertificates, IgnoreHostnameVerification});

    public static final Category OpcUaDevicesCategory = new Category("DeviceMirroringSettingsRecord.Category.OpcUaDevices", 30)
            .include(new SFieldMeta[]{EnableOpcUaDevices, WhitelistedOpcUaDevices, BlacklistedOpcUaDevices});

    public static final Category OpcConnectionsCategory = new Category("DeviceMirroringSettingsRecord.Category.OpcConnections", 40)
            .include(new SFieldMeta[]{EnableOpcConnections, WhitelistedOpcConnections, BlacklistedOpcConnections});

    static {
        // Runs after all the field initializers above because static blocks execute in source
        // order. It swaps the default editors so the trust store is picked by file upload and the
        // password is typed into a masked input.
        CustomTrustStore.getFormMeta().setEditorSource(FileUploadEditorSource.getSharedInstance());
        TrustStorePassword.getFormMeta().setEditorSource(PasswordEditorSource.getSharedInstance());
    }

    public DeviceMirroringSettingsRecord() {
    }

    /**
     * Builds a new record instance and sets the listed values from the source one setter at a
     * time. Id is among them, so the result carries the same key as the source.
     */
    public static DeviceMirroringSettingsRecord copyFromPersistentRecord(DeviceMirroringSettingsRecord original) {
        DeviceMirroringSettingsRecord record = new DeviceMirroringSettingsRecord();
        record.setHost(original.getHost());
        record.setPort(original.getPort());
        record.setUseSSL(original.isUseSSL());
        record.setCustomTrustStore(original.getCustomTrustStore());
        record.setTrustAllCertificates(original.getTrustAllCertificates());
        record.setIgnoreHostnameVerification(original.getIgnoreHostnameVerification());
        record.setTrustStorePassword(original.getTrustStorePassword());
        record.setId(original.getId());
        record.setMirroringRole(original.getMirroringRole());
        record.setEnableOpcUaDevices(original.isEnableOpcUaDevices());
        record.setEnableOpcConnections(original.isEnableOpcConnections());
        record.setWhitelistedOpcUaDevices(original.getWhitelistedOpcUaDevices());
        record.setBlacklistedOpcUaDevices(original.getBlacklistedOpcUaDevices());
        record.setWhitelistedOpcConnections(original.getWhitelistedOpcConnections());
        record.setBlacklistedOpcConnections(original.getBlacklistedOpcConnections());
        return record;
    }

    public RecordMeta<?> getMeta() {
        return META;
    }

    public Long getId() {
        return this.getLong(Id);
    }

    public void setId(Long value) {
        this.setLong(Id, value);
    }

    public boolean isEnabled() {
        return this.getBoolean(Enabled);
    }

    public void setEnabled(boolean enabled) {
        this.setBoolean(Enabled, enabled);
    }

    public MirroringRole getMirroringRole() {
        return this.getEnum(MirroringRoleField);
    }

    public void setMirroringRole(MirroringRole role) {
        this.setEnum(MirroringRoleField, role);
    }

    public String getHost() {
        return this.getString(Host);
    }

    public void setHost(String host) {
        this.setString(Host, host);
    }

    public int getPort() {
        return this.getInt(Port);
    }

    public void setPort(int port) {
        this.setInt(Port, port);
    }

    public boolean isUseSSL() {
        return this.getBoolean(UseSSL);
    }

    public void setUseSSL(boolean useSSL) {
        this.setBoolean(UseSSL, useSSL);
    }

    public boolean getTrustAllCertificates() {
        return this.getBoolean(TrustAllCertificates);
    }

    public void setTrustAllCertificates(boolean trustAllCertificates) {
        this.setBoolean(TrustAllCertificates, trustAllCertificates);
    }

    public boolean getIgnoreHostnameVerification() {
        return this.getBoolean(IgnoreHostnameVerification);
    }

    public void setIgnoreHostnameVerification(boolean ignoreHostnameVerification) {
        this.setBoolean(IgnoreHostnameVerification, ignoreHostnameVerification);
    }

    public byte[] getCustomTrustStore() {
        return this.getBytes(CustomTrustStore);
    }

    public void setCustomTrustStore(byte[] customTrustStore) {
        this.setBytes(CustomTrustStore, customTrustStore);
    }

    public void setTrustStorePassword(String trustStorePassword) {
        this.setString(TrustStorePassword, trustStorePassword);
    }

    public String getTrustStorePassword() {
        return this.getString(TrustStorePassword);
    }

    public boolean isEnableOpcUaDevices() {
        return this.getBoolean(EnableOpcUaDevices);
    }

    public void setEnableOpcUaDevices(boolean enable) {
        this.setBoolean(EnableOpcUaDevices, enable);
    }

    public boolean isEnableOpcConnections() {
        return this.getBoolean(EnableOpcConnections);
    }

    public void setEnableOpcConnections(boolean enable) {
        this.setBoolean(EnableOpcConnections, enable);
    }

    public String getWhitelistedOpcUaDevices() {
        return this.getString(WhitelistedOpcUaDevices);
    }

    public void setWhitelistedOpcUaDevices(String whitelistedOpcUaDevices) {
        this.setString(WhitelistedOpcUaDevices, whitelistedOpcUaDevices);
    }

    public String getBlacklistedOpcUaDevices() {
        return this.getString(BlacklistedOpcUaDevices);
    }

    public void setBlacklistedOpcUaDevices(String blacklistedOpcUaDevices) {
        this.setString(BlacklistedOpcUaDevices, blacklistedOpcUaDevices);
    }

    public String getWhitelistedOpcConnections() {
        return this.getString(WhitelistedOpcConnections);
    }

    public void setWhitelistedOpcConnections(String whitelistedOpcConnections) {
        this.setString(WhitelistedOpcConnections, whitelistedOpcConnections);
    }

    public String getBlacklistedOpcConnections() {
        return this.getString(BlacklistedOpcConnections);
    }

    public void setBlacklistedOpcConnections(String blacklistedOpcConnections) {
        this.setString(BlacklistedOpcConnections, blacklistedOpcConnections);
    }

    /**
     * Splits the stored text with String.lines, which breaks on \n, \r or \r\n, then collects into
     * a set, so repeated lines collapse and order is lost. For example "PLC1\nPLC2\nPLC1" gives
     * {"PLC1", "PLC2"}. Lines are not trimmed, so "PLC1 " and "PLC1" stay distinct. A blank line
     * between entries adds an empty-string entry.
     */
    public Set<String> getWhiteListedOPCConnections(){
        // StringUtils.isEmpty is true for both null and "", so the split below never runs on an
        // unset column. The value is read twice, once for this test and once to split.
        if (!StringUtils.isEmpty(this.getString(WhitelistedOpcConnections))){
            return this.getString(WhitelistedOpcConnections).lines().collect(Collectors.toSet());
        }
        else {
            // Returns a fresh HashSet on each call. The non-empty branch returns whatever
            // Collectors.toSet builds, and Java does not guarantee that set's type or mutability.
            return new HashSet<String>();
        }
    }

    /**
     * Same line-to-set parsing as the whitelist getter above, applied to
     * BlacklistedOpcConnections.
     */
    public Set<String> getBlackListedOpcConnections(){
        if (!StringUtils.isEmpty(this.getString(BlacklistedOpcConnections))){
            return this.getString(BlacklistedOpcConnections).lines().collect(Collectors.toSet());
        }
        else {
            return new HashSet<String>();
        }
    }

    /**
     * Parses BlacklistedOpcUaDevices with the same line-to-set rule; null or empty text gives an
     * empty HashSet.
     */
    public Set<String> getBlacklistedOpcDevices(){
        if (!StringUtils.isEmpty(this.getString(BlacklistedOpcUaDevices))){
            return this.getString(BlacklistedOpcUaDevices).lines().collect(Collectors.toSet());
        }
        else {
            return new HashSet<String>();
        }
    }

    /**
     * Parses WhitelistedOpcUaDevices with the same line-to-set rule; null or empty text gives an
     * empty HashSet.
     */
    public Set<String> getWhiteListedOpcDevices(){
        if (!StringUtils.isEmpty(this.getString(WhitelistedOpcUaDevices))){
            return this.getString(WhitelistedOpcUaDevices).lines().collect(Collectors.toSet());
        }
        else {
            return new HashSet<String>();
        }
    }
}

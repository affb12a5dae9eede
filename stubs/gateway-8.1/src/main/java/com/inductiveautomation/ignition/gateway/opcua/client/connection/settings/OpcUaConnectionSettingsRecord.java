// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opcua.client.connection.settings;

import com.inductiveautomation.ignition.gateway.localdb.persistence.IntField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.LongField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.StringField;

import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;

import simpleorm.dataset.SFieldFlags;

/** The OPC UA client settings of a connection, keyed by its OPCServerSettingsRecord id. */
public class OpcUaConnectionSettingsRecord extends PersistentRecord {
    private static final long serialVersionUID = 1L;
    public static final RecordMeta<OpcUaConnectionSettingsRecord> META = new RecordMeta<>(OpcUaConnectionSettingsRecord.class, "OpcUaConnectionSettings");
    public static final LongField SERVER_SETTINGS_ID = new LongField(META, "ServerSettingsId", SFieldFlags.SPRIMARY_KEY);
    public static final StringField DISCOVERY_URL = new StringField(META, "DiscoveryUrl");
    public static final StringField ENDPOINT_URL = new StringField(META, "EndpointUrl");
    public static final StringField SECURITY_POLICY = new StringField(META, "SecurityPolicy").setDefault(SecurityPolicy.None.name());
    public static final StringField SECURITY_MODE = new StringField(META, "SecurityMode").setDefault(MessageSecurityMode.None.name());
    public static final IntField VERSION = new IntField(META, "Version");

    @Override
    public RecordMeta<?> getMeta() {
        return META;
    }

    public void setServerSettingsId(long id) {
        setLong(SERVER_SETTINGS_ID, id);
    }

    public String getDiscoveryUrl() {
        return getString(DISCOVERY_URL);
    }

    public void setDiscoveryUrl(String url) {
        setString(DISCOVERY_URL, url);
    }

    public String getEndpointUrl() {
        return getString(ENDPOINT_URL);
    }

    public void setEndpointUrl(String url) {
        setString(ENDPOINT_URL, url);
    }

    public void setSecurityPolicy(SecurityPolicy policy) {
        setString(SECURITY_POLICY, policy.name());
    }

    public void setSecurityMode(MessageSecurityMode mode) {
        setString(SECURITY_MODE, mode.name());
    }

    public void setVersion(int version) {
        setInt(VERSION, version);
    }
}

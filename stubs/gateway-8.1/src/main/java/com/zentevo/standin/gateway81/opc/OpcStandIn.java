// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.opc;

import com.inductiveautomation.ignition.common.config.BasicPropertySet;
import com.inductiveautomation.ignition.common.config.PropertySet;
import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.opc.BasicServerNodeId;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;
import com.inductiveautomation.ignition.common.tags.config.types.OpcTagGroupProperties;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceInterface;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.opc.OPCServerSettingsRecord;
import com.inductiveautomation.ignition.gateway.opc.OpcManager;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscription;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionNode;
import com.inductiveautomation.ignition.gateway.opcua.OpcUaModule;
import com.inductiveautomation.ignition.gateway.opcua.client.connection.settings.OpcUaConnectionSettingsRecord;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceSettingsRecord;
import com.inductiveautomation.ignition.gateway.opcua.server.api.ExtensionManager;
import com.zentevo.standin.common.SimpleJson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;

import simpleorm.dataset.SQuery;

/**
 * The OPC side of the stand-in gateway: the internal OPC UA server with its devices, the OPC
 * connections, and the sender's input file (connections, in-memory devices, tag groups).
 */
public class OpcStandIn {
    /** The internal server's connection name, as the project code looks for it. */
    public static final String INTERNAL_CONNECTION = "Ignition OPC UA Server";

    private final GatewayContext context;
    private final InternalServer internalServer;
    private final ConnectionManager connectionManager;
    private final MemoryDeviceType memoryDeviceType = new MemoryDeviceType();

    public OpcStandIn(GatewayContext context, String bindAddress, int opcUaPort) {
        this.context = context;
        this.internalServer = new InternalServer(context, bindAddress, opcUaPort);
        this.connectionManager = new ConnectionManager(context.getPersistenceInterface());
    }

    public void start() throws Exception {
        internalServer.startup();
        internalServer.getDeviceManager().registerDeviceType(memoryDeviceType);
        OpcUaModule.server = internalServer;
        connectionManager.startup(INTERNAL_CONNECTION, internalServer.getEndpointUrl());
    }

    public void stop() {
        connectionManager.shutdown();
        OpcUaModule.server = null;
        internalServer.shutdown();
    }

    public OpcManager getOpcManager() {
        return connectionManager;
    }

    public ExtensionManager getExtensionManager() {
        return internalServer.getDeviceManager();
    }

    /** Applies the sender's input file: connections, in-memory devices, tag groups. */
    @SuppressWarnings("unchecked")
    public void applyInput(Path json) throws IOException {
        Map<String, Object> input = (Map<String, Object>) SimpleJson.parse(Files.readString(json));
        for (Map<String, Object> c : (List<Map<String, Object>>) input.getOrDefault("connections", List.of())) {
            putConnection((String) c.get("name"), (String) c.get("endpointUrl"));
        }
        for (Map<String, Object> d : (List<Map<String, Object>>) input.getOrDefault("devices", List.of())) {
            List<MemoryDeviceType.TagDef> tags = new ArrayList<>();
            for (Map<String, Object> t : (List<Map<String, Object>>) d.getOrDefault("tags", List.of())) {
                String type = (String) t.get("type");
                boolean array = Boolean.TRUE.equals(t.get("array"));
                tags.add(new MemoryDeviceType.TagDef((String) t.get("name"), type, array, Values.fromInput(type, array, t.get("value"))));
            }
            memoryDeviceType.defineTags((String) d.get("name"), tags);
            putDevice((String) d.get("name"));
        }
        for (Map<String, Object> g : (List<Map<String, Object>>) input.getOrDefault("tagGroups", List.of())) {
            String server = (String) g.getOrDefault("server", INTERNAL_CONNECTION);
            PropertySet props = new BasicPropertySet();
            props.set(OpcTagGroupProperties.OpcRateMS, ((Number) g.getOrDefault("rateMs", 1000L)).intValue());
            OpcSubscription subscription = connectionManager.createSubscription(server, (String) g.get("name"), props);
            List<OpcSubscriptionNode> nodes = new ArrayList<>();
            for (String nodeId : (List<String>) g.getOrDefault("nodeIds", List.of())) {
                nodes.add(new TagNode(new BasicServerNodeId(server, nodeId)));
            }
            subscription.createNodes(nodes);
        }
    }

    private void putConnection(String name, String endpointUrl) {
        PersistenceInterface pi = context.getPersistenceInterface();
        OPCServerSettingsRecord rec = pi.queryOne(new SQuery<>(OPCServerSettingsRecord.META).eq(OPCServerSettingsRecord.Name, name));
        boolean added = rec == null;
        if (added) {
            rec = pi.createNew(OPCServerSettingsRecord.META);
            rec.setName(name);
            rec.setType("OPC UA");
            rec.setDescription("From the input file");
            pi.save(rec);
        }
        OpcUaConnectionSettingsRecord ua = pi.queryOne(new SQuery<>(OpcUaConnectionSettingsRecord.META)
                .eq(OpcUaConnectionSettingsRecord.SERVER_SETTINGS_ID, rec.getId()));
        if (ua != null && endpointUrl.equals(ua.getDiscoveryUrl())) {
            return;
        }
        if (ua == null) {
            ua = pi.createNew(OpcUaConnectionSettingsRecord.META);
            ua.setServerSettingsId(rec.getId());
            ua.setSecurityPolicy(SecurityPolicy.None);
            ua.setSecurityMode(MessageSecurityMode.None);
        }
        ua.setDiscoveryUrl(endpointUrl);
        ua.setEndpointUrl(endpointUrl);
        pi.save(ua);
        if (added) {
            pi.notifyRecordAdded(rec);
        } else {
            pi.notifyRecordUpdated(rec);
        }
    }

    private void putDevice(String name) {
        PersistenceInterface pi = context.getPersistenceInterface();
        DeviceSettingsRecord rec = pi.queryOne(new SQuery<>(DeviceSettingsRecord.META).eq(DeviceSettingsRecord.NAME, name));
        if (rec == null) {
            rec = pi.createNew(DeviceSettingsRecord.META);
            rec.setName(name);
            rec.setType(MemoryDeviceType.TYPE_ID);
            rec.setEnabled(true);
            rec.setDescription("In-memory device from the input file");
            pi.save(rec);
            pi.notifyRecordAdded(rec);
        } else {
            // restarts the device with the tags just defined
            pi.notifyRecordUpdated(rec);
        }
    }

    /** A node of a tag group: keeps the last value it was given. */
    private static final class TagNode implements OpcSubscriptionNode {
        private final ServerNodeId id;
        private volatile QualifiedValue value;

        TagNode(ServerNodeId id) {
            this.id = id;
        }

        @Override
        public ServerNodeId getServerNodeId() {
            return id;
        }

        @Override
        public void setValue(QualifiedValue value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return id + "=" + (value == null ? null : value.getValue());
        }
    }
}

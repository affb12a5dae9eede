// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.opc;

import com.inductiveautomation.ignition.gateway.model.GatewayContext;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.eclipse.milo.opcua.sdk.core.Reference;
import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.api.AddressSpaceFilter;
import org.eclipse.milo.opcua.sdk.server.api.DataItem;
import org.eclipse.milo.opcua.sdk.server.api.ManagedAddressSpaceFragmentWithLifecycle;
import org.eclipse.milo.opcua.sdk.server.api.MonitoredItem;
import org.eclipse.milo.opcua.sdk.server.api.SimpleAddressSpaceFilter;
import org.eclipse.milo.opcua.sdk.server.api.config.OpcUaServerConfig;
import org.eclipse.milo.opcua.sdk.server.nodes.UaFolderNode;
import org.eclipse.milo.opcua.sdk.server.util.SubscriptionModel;
import org.eclipse.milo.opcua.stack.core.Identifiers;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.transport.TransportProfile;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.QualifiedName;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UShort;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.eclipse.milo.opcua.stack.server.EndpointConfiguration;

/**
 * The gateway's internal OPC UA server (Milo). Its own namespace, index 1, is the devices
 * namespace: every device's nodes are "[Device]path" there, under the folder "Devices".
 */
public class InternalServer {
    public static final String DEVICES_NAMESPACE_URI = "urn:zentevo:standin:opcua:devices";

    private final String bindAddress;
    private final int port;
    private final OpcUaServer server;
    private final DeviceSpace deviceSpace;
    private final DevicesFolder devicesFolder;
    private final DeviceManager deviceManager;

    public InternalServer(GatewayContext gatewayContext, String bindAddress, int port) {
        this.bindAddress = bindAddress;
        this.port = port;
        EndpointConfiguration.Builder endpoint = EndpointConfiguration.newBuilder()
                .setBindAddress(bindAddress)
                .setHostname(bindAddress)
                .setBindPort(port)
                .setSecurityPolicy(SecurityPolicy.None)
                .setSecurityMode(MessageSecurityMode.None)
                .setTransportProfile(TransportProfile.TCP_UASC_UABINARY);
        OpcUaServerConfig config = OpcUaServerConfig.builder()
                .setEndpoints(Set.of(endpoint.copy().setPath("").build(), endpoint.copy().setPath("/discovery").build()))
                .setApplicationName(LocalizedText.english("Internal OPC UA Server"))
                .setApplicationUri(DEVICES_NAMESPACE_URI)
                .setProductUri("urn:zentevo:standin:opcua")
                .build();
        server = new OpcUaServer(config);
        UShort ns = server.getNamespaceTable().addUri(DEVICES_NAMESPACE_URI);
        NodeId folderId = new NodeId(ns, "Devices");
        devicesFolder = new DevicesFolder(server, folderId);
        deviceSpace = new DeviceSpace(server, ns, folderId);
        deviceManager = new DeviceManager(gatewayContext, deviceSpace);
    }

    public void startup() throws Exception {
        server.startup().get(30, TimeUnit.SECONDS);
        devicesFolder.startup();
        server.getAddressSpaceManager().register(deviceSpace);
        deviceManager.startup();
    }

    public void shutdown() {
        deviceManager.shutdown();
        server.getAddressSpaceManager().unregister(deviceSpace);
        devicesFolder.shutdown();
        try {
            server.shutdown().get(10, TimeUnit.SECONDS);
        } catch (Exception ignored) {
            // stopping anyway
        }
    }

    public String getEndpointUrl() {
        return "opc.tcp://" + bindAddress + ":" + port;
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    /** The "Devices" folder under Objects. */
    private static final class DevicesFolder extends ManagedAddressSpaceFragmentWithLifecycle {
        private final AddressSpaceFilter filter = SimpleAddressSpaceFilter.create(getNodeManager()::containsNode);
        private final SubscriptionModel subscriptionModel;

        DevicesFolder(OpcUaServer server, NodeId folderId) {
            super(server);
            subscriptionModel = new SubscriptionModel(server, this);
            getLifecycleManager().addLifecycle(subscriptionModel);
            getLifecycleManager().addStartupTask(() -> {
                UaFolderNode folder = new UaFolderNode(getNodeContext(), folderId,
                        new QualifiedName(folderId.getNamespaceIndex(), "Devices"), LocalizedText.english("Devices"));
                getNodeManager().addNode(folder);
                folder.addReference(new Reference(folder.getNodeId(), Identifiers.Organizes,
                        Identifiers.ObjectsFolder.expanded(), Reference.Direction.INVERSE));
            });
        }

        @Override
        public AddressSpaceFilter getFilter() {
            return filter;
        }

        @Override
        public void onDataItemsCreated(List<DataItem> items) {
            subscriptionModel.onDataItemsCreated(items);
        }

        @Override
        public void onDataItemsModified(List<DataItem> items) {
            subscriptionModel.onDataItemsModified(items);
        }

        @Override
        public void onDataItemsDeleted(List<DataItem> items) {
            subscriptionModel.onDataItemsDeleted(items);
        }

        @Override
        public void onMonitoringModeChanged(List<MonitoredItem> items) {
            subscriptionModel.onMonitoringModeChanged(items);
        }
    }
}

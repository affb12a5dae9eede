// Stand-in for the host gateway's OPC UA server: written from this project's calls.
package com.zentevo.standin.gateway83.opc;

import com.inductiveautomation.ignition.gateway.opcua.server.api.Device;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceContext;

import java.util.List;
import java.util.Set;

import org.eclipse.milo.opcua.sdk.core.Reference;
import org.eclipse.milo.opcua.sdk.server.AddressSpaceFilter;
import org.eclipse.milo.opcua.sdk.server.EndpointConfig;
import org.eclipse.milo.opcua.sdk.server.ManagedAddressSpaceFragmentWithLifecycle;
import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.OpcUaServerConfig;
import org.eclipse.milo.opcua.sdk.server.SimpleAddressSpaceFilter;
import org.eclipse.milo.opcua.sdk.server.identity.AnonymousIdentityValidator;
import org.eclipse.milo.opcua.sdk.server.items.DataItem;
import org.eclipse.milo.opcua.sdk.server.items.MonitoredItem;
import org.eclipse.milo.opcua.sdk.server.nodes.UaFolderNode;
import org.eclipse.milo.opcua.stack.core.NodeIds;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.transport.TransportProfile;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.QualifiedName;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.eclipse.milo.opcua.stack.transport.server.tcp.OpcTcpServerTransport;
import org.eclipse.milo.opcua.stack.transport.server.tcp.OpcTcpServerTransportConfig;

/**
 * The gateway's own OPC UA server (Milo) on 127.0.0.1. Devices live in namespace 1 under the
 * "Devices" folder; device "Dev1" serves the nodes "ns=1;s=[Dev1]path".
 */
final class InternalOpcUaServer {
    private final String bindAddress;
    private final int port;
    private final OpcUaServer server;
    private final int namespaceIndex;
    private final NodeId devicesFolderId;
    private final DevicesAddressSpace devices;
    private final DevicesFolder devicesFolder;

    InternalOpcUaServer(String bindAddress, int port) {
        this.bindAddress = bindAddress;
        this.port = port;
        EndpointConfig endpoint = EndpointConfig.newBuilder()
                .setBindAddress(bindAddress)
                .setHostname(bindAddress)
                .setPath("")
                .setBindPort(port)
                .setTransportProfile(TransportProfile.TCP_UASC_UABINARY)
                .setSecurityPolicy(SecurityPolicy.None)
                .setSecurityMode(MessageSecurityMode.None)
                .build();
        OpcUaServerConfig config = OpcUaServerConfig.builder()
                .setApplicationName(LocalizedText.english("Gateway OPC UA Server"))
                .setApplicationUri("urn:standin:gateway:opcua-server")
                .setProductUri("urn:standin:gateway")
                .setEndpoints(Set.of(endpoint))
                .setIdentityValidator(AnonymousIdentityValidator.INSTANCE)
                .build();
        this.server = new OpcUaServer(config,
                profile -> new OpcTcpServerTransport(OpcTcpServerTransportConfig.newBuilder().build()));
        this.namespaceIndex = server.getServerNamespace().getNamespaceIndex().intValue();
        this.devicesFolderId = new NodeId(namespaceIndex, "Devices");
        this.devices = new DevicesAddressSpace(namespaceIndex);
        this.devicesFolder = new DevicesFolder();
    }

    String endpointUrl() {
        return "opc.tcp://" + bindAddress + ":" + port;
    }

    void start() throws Exception {
        server.startup().get();
        server.getAddressSpaceManager().register(devices);
        devicesFolder.startup();
    }

    void stop() {
        devicesFolder.shutdown();
        server.getAddressSpaceManager().unregister(devices);
        try {
            server.shutdown().get();
        } catch (Exception ignored) {
            // stopping anyway
        }
    }

    /** Starts the device and routes its nodes to it. */
    void addDevice(String name, Device device) {
        devices.put(name, device);
        device.startup();
    }

    void removeDevice(String name, Device device) {
        devices.remove(name, device);
        device.shutdown();
    }

    DeviceContext deviceContext(String name) {
        return new DeviceContext() {
            @Override
            public OpcUaServer getServer() {
                return server;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public NodeId nodeId(String path) {
                return new NodeId(namespaceIndex, "[" + name + "]" + path);
            }

            @Override
            public NodeId getDeviceNodeId() {
                return nodeId("");
            }

            @Override
            public NodeId getRootNodeId() {
                return devicesFolderId;
            }

            @Override
            public QualifiedName qualifiedName(String text) {
                return new QualifiedName(namespaceIndex, text);
            }

            @Override
            public DataItems getSubscriptionModel() {
                return devices;
            }
        };
    }

    /** The "Devices" folder under Objects. */
    private final class DevicesFolder extends ManagedAddressSpaceFragmentWithLifecycle {
        private final AddressSpaceFilter filter = SimpleAddressSpaceFilter.create(getNodeManager()::containsNode);

        DevicesFolder() {
            super(server);
            getLifecycleManager().addStartupTask(() -> {
                UaFolderNode folder = new UaFolderNode(getNodeContext(), devicesFolderId,
                        new QualifiedName(namespaceIndex, "Devices"), LocalizedText.english("Devices"));
                getNodeManager().addNode(folder);
                folder.addReference(new Reference(folder.getNodeId(), NodeIds.Organizes,
                        NodeIds.ObjectsFolder.expanded(), Reference.Direction.INVERSE));
            });
        }

        @Override
        public AddressSpaceFilter getFilter() {
            return filter;
        }

        @Override
        public void onDataItemsCreated(List<DataItem> items) {
        }

        @Override
        public void onDataItemsModified(List<DataItem> items) {
        }

        @Override
        public void onDataItemsDeleted(List<DataItem> items) {
        }

        @Override
        public void onMonitoringModeChanged(List<MonitoredItem> items) {
        }
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opcua.server.api;

import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.zentevo.standin.gateway81.opc.DeviceSpace;

import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.QualifiedName;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UShort;

/** What a device gets from the server: its name, its namespace and where it hangs. */
public class DeviceContext {
    private final String name;
    private final GatewayContext gatewayContext;
    private final DeviceSpace deviceSpace;

    public DeviceContext(String name, GatewayContext gatewayContext, DeviceSpace deviceSpace) {
        this.name = name;
        this.gatewayContext = gatewayContext;
        this.deviceSpace = deviceSpace;
    }

    public String getName() {
        return name;
    }

    public GatewayContext getGatewayContext() {
        return gatewayContext;
    }

    public OpcUaServer getServer() {
        return deviceSpace.getOpcUaServer();
    }

    /** The folder all devices hang under. */
    public NodeId getRootNodeId() {
        return deviceSpace.getDevicesFolderId();
    }

    /** The node id "[device]id" in the devices namespace. */
    public NodeId nodeId(String id) {
        return new NodeId(namespaceIndex(), "[" + name + "]" + id);
    }

    public QualifiedName qualifiedName(String name) {
        return new QualifiedName(namespaceIndex(), name);
    }

    /** Data items of the devices namespace, by device name. */
    public DeviceSpace getSubscriptionModel() {
        return deviceSpace;
    }

    private UShort namespaceIndex() {
        return deviceSpace.getNamespaceIndex();
    }
}

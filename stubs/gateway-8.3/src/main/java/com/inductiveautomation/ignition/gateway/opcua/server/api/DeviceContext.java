// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opcua.server.api;

import java.util.List;

import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.items.DataItem;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.QualifiedName;

/** What the internal OPC UA server gives a device it hosts. */
public interface DeviceContext {

    OpcUaServer getServer();

    String getName();

    /** The node id of "[name]path" in the devices namespace. */
    NodeId nodeId(String path);

    /** The node id of the device's own folder, "[name]". */
    NodeId getDeviceNodeId();

    /** The devices folder the device folder is organized under. */
    NodeId getRootNodeId();

    QualifiedName qualifiedName(String name);

    DataItems getSubscriptionModel();

    /** The monitored items clients hold on a device's nodes, kept while the device comes and goes. */
    interface DataItems {

        List<DataItem> getDataItems(String deviceName);
    }
}

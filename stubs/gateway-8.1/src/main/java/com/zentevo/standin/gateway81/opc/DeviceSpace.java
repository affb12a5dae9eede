// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.opc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.api.AddressSpaceComposite;
import org.eclipse.milo.opcua.sdk.server.api.DataItem;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UShort;

/**
 * The devices' part of the internal server: every device registers here. It keeps the data items
 * made on device nodes by device name, so a device that starts (again) picks up the items that
 * clients already monitor.
 */
public class DeviceSpace extends AddressSpaceComposite {
    private final UShort namespaceIndex;
    private final NodeId devicesFolderId;
    private final Map<String, List<DataItem>> itemsByDevice = new ConcurrentHashMap<>();

    DeviceSpace(OpcUaServer server, UShort namespaceIndex, NodeId devicesFolderId) {
        super(server);
        this.namespaceIndex = namespaceIndex;
        this.devicesFolderId = devicesFolderId;
    }

    public OpcUaServer getOpcUaServer() {
        return getServer();
    }

    public UShort getNamespaceIndex() {
        return namespaceIndex;
    }

    public NodeId getDevicesFolderId() {
        return devicesFolderId;
    }

    /** The data items on the nodes of the named device. */
    public List<DataItem> getDataItems(String deviceName) {
        return new ArrayList<>(itemsByDevice.getOrDefault(deviceName, List.of()));
    }

    @Override
    public void onDataItemsCreated(List<DataItem> dataItems) {
        for (DataItem item : dataItems) {
            String device = deviceName(item);
            if (device != null) {
                itemsByDevice.computeIfAbsent(device, k -> new CopyOnWriteArrayList<>()).add(item);
            }
        }
        super.onDataItemsCreated(dataItems);
    }

    @Override
    public void onDataItemsDeleted(List<DataItem> dataItems) {
        for (DataItem item : dataItems) {
            String device = deviceName(item);
            if (device != null) {
                itemsByDevice.getOrDefault(device, List.of()).remove(item);
            }
        }
        super.onDataItemsDeleted(dataItems);
    }

    /** "[Dev]Tag" in the devices namespace gives "Dev". */
    private String deviceName(DataItem item) {
        NodeId id = item.getReadValueId().getNodeId();
        if (!namespaceIndex.equals(id.getNamespaceIndex()) || !(id.getIdentifier() instanceof String s)) {
            return null;
        }
        int end = s.indexOf(']');
        return s.startsWith("[") && end > 0 ? s.substring(1, end) : null;
    }
}

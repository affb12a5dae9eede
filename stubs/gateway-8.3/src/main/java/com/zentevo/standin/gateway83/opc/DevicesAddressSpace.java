// Stand-in for the host gateway's OPC UA server: written from this project's calls.
package com.zentevo.standin.gateway83.opc;

import com.inductiveautomation.ignition.gateway.opcua.server.api.Device;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.eclipse.milo.opcua.sdk.core.Reference;
import org.eclipse.milo.opcua.sdk.server.AddressSpaceFilter;
import org.eclipse.milo.opcua.sdk.server.AddressSpaceFragment;
import org.eclipse.milo.opcua.sdk.server.SimpleAddressSpaceFilter;
import org.eclipse.milo.opcua.sdk.server.items.DataItem;
import org.eclipse.milo.opcua.sdk.server.items.MonitoredItem;
import org.eclipse.milo.opcua.stack.core.StatusCodes;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;
import org.eclipse.milo.opcua.stack.core.types.enumerated.TimestampsToReturn;
import org.eclipse.milo.opcua.stack.core.types.structured.ReadValueId;
import org.eclipse.milo.opcua.stack.core.types.structured.ViewDescription;
import org.eclipse.milo.opcua.stack.core.types.structured.WriteValue;

/**
 * The nodes "[Device]path" of the devices namespace: each operation goes to the device named in
 * the node id. Monitored items are kept per device name, so a device that starts later (or again)
 * picks up the items clients already hold.
 */
final class DevicesAddressSpace implements AddressSpaceFragment, DeviceContext.DataItems {
    private final int namespaceIndex;
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, List<DataItem>> dataItems = new ConcurrentHashMap<>();
    private final AddressSpaceFilter filter;

    DevicesAddressSpace(int namespaceIndex) {
        this.namespaceIndex = namespaceIndex;
        this.filter = SimpleAddressSpaceFilter.create(nodeId -> deviceName(nodeId) != null);
    }

    void put(String name, Device device) {
        devices.put(name, device);
    }

    void remove(String name, Device device) {
        devices.remove(name, device);
    }

    @Override
    public List<DataItem> getDataItems(String deviceName) {
        return new ArrayList<>(dataItems.getOrDefault(deviceName, List.of()));
    }

    @Override
    public AddressSpaceFilter getFilter() {
        return filter;
    }

    @Override
    public List<ReferenceResult> browse(BrowseContext context, ViewDescription view, List<NodeId> nodeIds) {
        List<ReferenceResult> results = new ArrayList<>();
        for (NodeId nodeId : nodeIds) {
            Device device = deviceOf(nodeId);
            results.add(device == null ? ReferenceResult.unknown() : device.browse(context, view, List.of(nodeId)).get(0));
        }
        return results;
    }

    /** References other nodes (the devices folder) have into devices, e.g. to each device folder. */
    @Override
    public ReferenceResult.ReferenceList gather(BrowseContext context, ViewDescription view, NodeId nodeId) {
        Set<Reference> references = new LinkedHashSet<>();
        if (deviceName(nodeId) == null) {
            devices.values().forEach(device -> references.addAll(device.gather(context, view, nodeId).references()));
        }
        return ReferenceResult.of(new ArrayList<>(references));
    }

    @Override
    public List<DataValue> read(ReadContext context, Double maxAge, TimestampsToReturn timestamps,
            List<ReadValueId> readValueIds) {
        List<DataValue> values = new ArrayList<>();
        for (ReadValueId id : readValueIds) {
            Device device = deviceOf(id.getNodeId());
            values.add(device == null ? new DataValue(new StatusCode(StatusCodes.Bad_NodeIdUnknown))
                    : device.read(context, maxAge, timestamps, List.of(id)).get(0));
        }
        return values;
    }

    @Override
    public List<StatusCode> write(WriteContext context, List<WriteValue> writeValues) {
        List<StatusCode> results = new ArrayList<>();
        for (WriteValue value : writeValues) {
            Device device = deviceOf(value.getNodeId());
            results.add(device == null ? new StatusCode(StatusCodes.Bad_NodeIdUnknown)
                    : device.write(context, List.of(value)).get(0));
        }
        return results;
    }

    @Override
    public void onDataItemsCreated(List<DataItem> items) {
        items.forEach(item -> dataItems.computeIfAbsent(deviceName(item.getReadValueId().getNodeId()),
                name -> new CopyOnWriteArrayList<>()).add(item));
        dispatch(items, Device::onDataItemsCreated);
    }

    @Override
    public void onDataItemsModified(List<DataItem> items) {
        dispatch(items, Device::onDataItemsModified);
    }

    @Override
    public void onDataItemsDeleted(List<DataItem> items) {
        items.forEach(item -> dataItems.getOrDefault(deviceName(item.getReadValueId().getNodeId()), List.of())
                .remove(item));
        dispatch(items, Device::onDataItemsDeleted);
    }

    @Override
    public void onMonitoringModeChanged(List<MonitoredItem> items) {
        dispatch(items, Device::onMonitoringModeChanged);
    }

    /** Hands each device the items on its nodes, in one call per device. */
    private <T extends MonitoredItem> void dispatch(List<T> items, BiConsumer<Device, List<T>> call) {
        Map<Device, List<T>> byDevice = new HashMap<>();
        for (T item : items) {
            Device device = deviceOf(item.getReadValueId().getNodeId());
            if (device != null) {
                byDevice.computeIfAbsent(device, d -> new ArrayList<>()).add(item);
            }
        }
        byDevice.forEach(call);
    }

    private Device deviceOf(NodeId nodeId) {
        String name = deviceName(nodeId);
        return name == null ? null : devices.get(name);
    }

    /** "[Dev1]Folder/Tag" in the devices namespace gives "Dev1"; any other node gives null. */
    private String deviceName(NodeId nodeId) {
        if (nodeId == null || nodeId.getNamespaceIndex().intValue() != namespaceIndex
                || !(nodeId.getIdentifier() instanceof String id) || !id.startsWith("[")) {
            return null;
        }
        int end = id.indexOf(']');
        return end < 0 ? null : id.substring(1, end);
    }
}

// Stand-in for the host gateway's OPC UA server: written from this project's calls.
package com.zentevo.standin.gateway83.opc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.inductiveautomation.ignition.gateway.opcua.server.api.Device;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceContext;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceExtensionPoint;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceProfileConfig;

import java.lang.reflect.Array;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.eclipse.milo.opcua.sdk.core.AccessLevel;
import org.eclipse.milo.opcua.sdk.core.Reference;
import org.eclipse.milo.opcua.sdk.server.ManagedAddressSpaceWithLifecycle;
import org.eclipse.milo.opcua.sdk.server.items.DataItem;
import org.eclipse.milo.opcua.sdk.server.items.MonitoredItem;
import org.eclipse.milo.opcua.sdk.server.nodes.UaFolderNode;
import org.eclipse.milo.opcua.sdk.server.nodes.UaVariableNode;
import org.eclipse.milo.opcua.sdk.server.util.SubscriptionModel;
import org.eclipse.milo.opcua.stack.core.NodeIds;
import org.eclipse.milo.opcua.stack.core.types.builtin.ByteString;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UInteger;

/**
 * The plain in-memory device kind: its tags come from the device resource's settings
 * ({"tags":[{"name","type","array","value"}]}) and any OPC UA client may write them.
 */
final class MemoryDevice extends ManagedAddressSpaceWithLifecycle implements Device {
    static final String TYPE_ID = "MemoryDevice";

    private static final Map<String, NodeId> DATA_TYPES = Map.of(
            "Boolean", NodeIds.Boolean, "Int32", NodeIds.Int32, "Int64", NodeIds.Int64, "Float", NodeIds.Float,
            "Double", NodeIds.Double, "String", NodeIds.String, "ByteString", NodeIds.ByteString);

    private final DeviceContext context;
    private final JsonObject settings;
    private final SubscriptionModel subscriptionModel;

    private MemoryDevice(DeviceContext context, JsonObject settings) {
        super(context.getServer());
        this.context = context;
        this.settings = settings == null ? new JsonObject() : settings;
        this.subscriptionModel = new SubscriptionModel(context.getServer(), this);
        getLifecycleManager().addLifecycle(subscriptionModel);
        getLifecycleManager().addStartupTask(this::buildNodes);
    }

    /** The device type that makes memory devices. */
    static DeviceExtensionPoint<JsonObject> type() {
        return new DeviceExtensionPoint<>(TYPE_ID, "MemoryDevice.Name", "MemoryDevice.Description", JsonObject.class) {
            @Override
            protected Device createDevice(DeviceContext context, DeviceProfileConfig profileConfig, JsonObject settings) {
                return new MemoryDevice(context, settings);
            }
        };
    }

    @Override
    public String getName() {
        return context.getName();
    }

    @Override
    public String getStatus() {
        return "Running";
    }

    private void buildNodes() {
        String folderName = "[" + getName() + "]";
        UaFolderNode folder = new UaFolderNode(getNodeContext(), context.getDeviceNodeId(),
                context.qualifiedName(folderName), LocalizedText.english(folderName));
        getNodeManager().addNode(folder);
        folder.addReference(new Reference(folder.getNodeId(), NodeIds.Organizes,
                context.getRootNodeId().expanded(), Reference.Direction.INVERSE));
        JsonArray tags = settings.has("tags") ? settings.getAsJsonArray("tags") : new JsonArray();
        for (JsonElement element : tags) {
            JsonObject tag = element.getAsJsonObject();
            String name = tag.get("name").getAsString();
            String type = tag.has("type") ? tag.get("type").getAsString() : "Int32";
            boolean array = tag.has("array") && tag.get("array").getAsBoolean();
            Object value = tag.has("value") ? toValue(type, array, tag.get("value")) : null;
            UaVariableNode node = UaVariableNode.builder(getNodeContext())
                    .setNodeId(context.nodeId(name))
                    .setBrowseName(context.qualifiedName(name))
                    .setDisplayName(LocalizedText.english(name))
                    .setDataType(DATA_TYPES.getOrDefault(type, NodeIds.BaseDataType))
                    .setValueRank(array ? 1 : -1)
                    .setArrayDimensions(array ? new UInteger[] { UInteger.valueOf(0) } : null)
                    .setTypeDefinition(NodeIds.BaseDataVariableType)
                    .setAccessLevel(AccessLevel.READ_WRITE)
                    .setUserAccessLevel(AccessLevel.READ_WRITE)
                    .setMinimumSamplingInterval(0.0)
                    .setValue(new DataValue(value == null ? Variant.NULL_VALUE : new Variant(value)))
                    .build();
            getNodeManager().addNode(node);
            folder.addOrganizes(node);
        }
        List<DataItem> items = context.getSubscriptionModel().getDataItems(getName());
        if (!items.isEmpty()) {
            onDataItemsCreated(items);
        }
    }

    /** A JSON value of the given type as the Java value Milo carries (arrays as typed arrays). */
    static Object toValue(String type, boolean array, JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!array) {
            return switch (type) {
                case "Boolean" -> json.getAsBoolean();
                case "Int64" -> json.getAsLong();
                case "Float" -> json.getAsFloat();
                case "Double" -> json.getAsDouble();
                case "String" -> json.getAsString();
                case "ByteString" -> ByteString.of(Base64.getDecoder().decode(json.getAsString()));
                default -> json.getAsInt();
            };
        }
        JsonArray elements = json.getAsJsonArray();
        Object first = toValue(type, false, elements.isEmpty() ? null : elements.get(0));
        Object result = Array.newInstance(first == null ? Object.class : first.getClass(), elements.size());
        for (int i = 0; i < elements.size(); i++) {
            Array.set(result, i, toValue(type, false, elements.get(i)));
        }
        return result;
    }

    @Override
    public void onDataItemsCreated(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsCreated(dataItems);
    }

    @Override
    public void onDataItemsModified(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsModified(dataItems);
    }

    @Override
    public void onDataItemsDeleted(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsDeleted(dataItems);
    }

    @Override
    public void onMonitoringModeChanged(List<MonitoredItem> monitoredItems) {
        subscriptionModel.onMonitoringModeChanged(monitoredItems);
    }
}

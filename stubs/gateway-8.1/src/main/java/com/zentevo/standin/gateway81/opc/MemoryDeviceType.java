// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.opc;

import com.inductiveautomation.ignition.gateway.opcua.server.api.Device;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceContext;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceSettingsRecord;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceType;
import com.inductiveautomation.ignition.gateway.opcua.server.api.ManagedDevice;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.milo.opcua.sdk.core.AccessLevel;
import org.eclipse.milo.opcua.sdk.core.Reference;
import org.eclipse.milo.opcua.sdk.server.api.DataItem;
import org.eclipse.milo.opcua.sdk.server.api.MonitoredItem;
import org.eclipse.milo.opcua.sdk.server.nodes.UaFolderNode;
import org.eclipse.milo.opcua.sdk.server.nodes.UaVariableNode;
import org.eclipse.milo.opcua.sdk.server.util.SubscriptionModel;
import org.eclipse.milo.opcua.stack.core.Identifiers;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UInteger;

/**
 * A plain device kind whose tags live in memory and can be written by any OPC UA client. The tags
 * of each device come from the input file (by device name).
 */
public class MemoryDeviceType extends DeviceType {
    public static final String TYPE_ID = "StandInMemoryDevice";

    /** One tag: name, input type name, array flag and first value (already an OPC UA value). */
    public record TagDef(String name, String type, boolean array, Object value) {
    }

    private final Map<String, List<TagDef>> tagsByDevice = new ConcurrentHashMap<>();

    public MemoryDeviceType() {
        super(TYPE_ID, "MemoryDevice.Meta.DisplayName", "MemoryDevice.Meta.Description");
    }

    public void defineTags(String deviceName, List<TagDef> tags) {
        tagsByDevice.put(deviceName, List.copyOf(tags));
    }

    @Override
    public Device createDevice(DeviceContext deviceContext, DeviceSettingsRecord deviceSettingsRecord) {
        return new MemoryDevice(this, deviceContext, tagsByDevice.getOrDefault(deviceSettingsRecord.getName(), List.of()));
    }

    private static final class MemoryDevice extends ManagedDevice {
        private final SubscriptionModel subscriptionModel;

        MemoryDevice(DeviceType type, DeviceContext ctx, List<TagDef> tags) {
            super(type, ctx);
            subscriptionModel = new SubscriptionModel(ctx.getServer(), this);
            getLifecycleManager().addLifecycle(subscriptionModel);
            getLifecycleManager().addStartupTask(() -> {
                UaFolderNode folder = new UaFolderNode(getNodeContext(), ctx.nodeId(""),
                        ctx.qualifiedName("[" + getName() + "]"), LocalizedText.english("[" + getName() + "]"));
                getNodeManager().addNode(folder);
                folder.addReference(new Reference(folder.getNodeId(), Identifiers.Organizes,
                        ctx.getRootNodeId().expanded(), Reference.Direction.INVERSE));
                for (TagDef tag : tags) {
                    UaVariableNode node = UaVariableNode.builder(getNodeContext())
                            .setNodeId(ctx.nodeId(tag.name()))
                            .setBrowseName(ctx.qualifiedName(tag.name()))
                            .setDisplayName(LocalizedText.english(tag.name()))
                            .setDataType(Values.dataType(tag.type()))
                            .setValueRank(tag.array() ? 1 : -1)
                            .setArrayDimensions(tag.array() ? new UInteger[]{UInteger.MIN} : null)
                            .setTypeDefinition(Identifiers.BaseDataVariableType)
                            .setAccessLevel(AccessLevel.READ_WRITE)
                            .setUserAccessLevel(AccessLevel.READ_WRITE)
                            .build();
                    node.setValue(new DataValue(tag.value() == null ? Variant.NULL_VALUE : new Variant(tag.value())));
                    getNodeManager().addNode(node);
                    folder.addOrganizes(node);
                }
                onDataItemsCreated(ctx.getSubscriptionModel().getDataItems(getName()));
            });
            getLifecycleManager().addShutdownTask(() -> getNodeManager().getNodes().forEach(getNodeManager()::removeNode));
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

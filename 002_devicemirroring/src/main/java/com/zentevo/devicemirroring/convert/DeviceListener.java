package com.zentevo.devicemirroring.convert;

import com.inductiveautomation.ignition.common.opc.ServerNodeId;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.zentevo.devicemirroring.config.MirroringSettings;
import com.zentevo.devicemirroring.gateway.OpcDeviceCatalog;
import com.zentevo.devicemirroring.runtime.TagSnapshot;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.slf4j.LoggerFactory;

/**
 * Follows the nodes other subscriptions use on the internal OPC UA server and keeps its own
 * subscription of the selected devices' nodes, at the fastest external rate but never faster than
 * 500 ms.
 */
public class DeviceListener extends SubscriptionFollowingListener<DeviceNodeSubscription> {
    private final MirroringSettings settings;
    private final Consumer<DeviceTagUpdate> consumer;

    public DeviceListener(
            GatewayContext context,
            String internalServerName,
            MirroringSettings settings,
            Consumer<DeviceTagUpdate> consumer) {
        super(LoggerFactory.getLogger("com.zentevo.devicemirroring.tags.DeviceTagListener"), context, internalServerName);
        this.settings = settings == null ? MirroringSettings.DEFAULT : settings;
        this.consumer = Objects.requireNonNull(consumer, "updateConsumer");
    }

    @Override
    protected DeviceNodeSubscription follow(ServerNodeId serverNodeId, String ourSubscriptionName) {
        String deviceName = parseDeviceName(serverNodeId.nodeId());
        if (!OpcDeviceCatalog.isSelected(deviceName, settings.getWhitelistedOpcUaDeviceSet(), settings.getBlacklistedOpcUaDeviceSet())) {
            return null;
        }
        // The parsed device name goes second: it is the name each update carries.
        return new DeviceNodeSubscription(serverNodeId, deviceName, ourSubscriptionName, consumer);
    }

    public List<TagSnapshot> snapshots(String deviceName) {
        String normalizedName = deviceName == null ? "" : deviceName.trim();
        return nodes.values().stream()
                .filter(node -> node.serverName().equals(normalizedName))
                .map(DeviceNodeSubscription::snapshot)
                .sorted(Comparator.comparing(TagSnapshot::path))
                .toList();
    }

    // "[Dev1]Folder/Tag" gives "Dev1"; a node id without a bracketed name gives "".
    private static String parseDeviceName(String nodeId) {
        int start = nodeId == null ? -1 : nodeId.indexOf('[');
        int end = start < 0 ? -1 : nodeId.indexOf(']', start + 1);
        return end < 0 ? "" : nodeId.substring(start + 1, end).trim();
    }
}

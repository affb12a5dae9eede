/*
 * Presents tag values mirrored from an origin gateway as read-only OPC UA variable nodes, grouped
 * under a folder named "[device name]". The startup task starts the subscription model, builds
 * that folder, links it under the device context's root node and hands over any data items already
 * registered. updateTag turns a tag path into a node id, creates the variable node the first time
 * that id appears, then reconfigures the node and writes the value on every call. Bytes counted by
 * addBytesReceived feed the throughput that getBytesPerSecond samples at most once per second, and
 * the data item callbacks are passed straight to the subscription model.
 */
package com.zentevo.deviceMirroring.receiver.device;

import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceContext;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceType;
import com.inductiveautomation.ignition.gateway.opcua.server.api.ManagedDevice;
import com.zentevo.deviceMirroring.receiver.OpcUaMirroringValueCodec;
import com.zentevo.deviceMirroring.records.ZentevoVirtualMirroredDeviceSettings;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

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
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZentevoVirtualMirroredDevice extends ManagedDevice implements Serializable {

    /**
     * Started by onStartup and stopped by onShutdown, so it serves data items only while the
     * device is running.
     */
    private final transient SubscriptionModel subscriptionModel;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final transient DeviceContext deviceContext;

    /**
     * Set only at the end of onStartup and null before that; createMirroredNode attaches every new
     * node to it.
     */
    private transient UaFolderNode rootNode;

    /**
     * Counts only nodes that createMirroredNode finished building, so failed creations are not
     * included.
     */
    private final AtomicInteger tagCount = new AtomicInteger(0);
    private final AtomicLong totalBytesReceived = new AtomicLong(0);
    /**
     * The time and byte total of the previous rate sample; both are read and written only inside
     * synchronized getBytesPerSecond.
     */
    private long lastCalcTotalBytes = 0;
    private long lastCalcTime = System.currentTimeMillis();
    private double currentBytesPerSec = 0;

    /**
     * Free text that reads "Created" until setStatus stores the status string received from the
     * origin.
     */
    private String deviceStatus;

    public ZentevoVirtualMirroredDevice(
        @NotNull DeviceType deviceType,
        @NotNull DeviceContext deviceContext,
        ZentevoVirtualMirroredDeviceSettings settings
    ) {
        super(deviceType, deviceContext);

        this.deviceContext = deviceContext;
        this.subscriptionModel = new SubscriptionModel(deviceContext.getServer(), this);

        // Registered in the constructor so that the lifecycle manager runs onStartup before nodes
        // are built and onShutdown when they are torn down.
        getLifecycleManager().addStartupTask(this::onStartup);
        getLifecycleManager().addShutdownTask(this::onShutdown);

        this.deviceStatus = "Created";
    }

    private void onStartup() {
        subscriptionModel.startup();

        var rootNode = new UaFolderNode(
            getNodeContext(),
            deviceContext.nodeId(getName()),
            deviceContext.qualifiedName(String.format("[%s]", getName())),
            new LocalizedText(String.format("[%s]", getName()))
        );
        getNodeManager().addNode(rootNode);
        // An inverse Organizes reference from the device context root to this folder makes the
        // folder browsable beneath that root.
        rootNode.addReference(new Reference(
            rootNode.getNodeId(),
            Identifiers.Organizes,
            deviceContext.getRootNodeId().expanded(),
            Reference.Direction.INVERSE
        ));

        // Data items that already exist for this device name are passed on, so subscriptions made
        // before startup are served.
        var dataItems = deviceContext.getSubscriptionModel().getDataItems(getName());
        onDataItemsCreated(dataItems);

        this.rootNode = rootNode;
    }

    private void onShutdown() {
        getNodeManager().removeNode(rootNode);
        subscriptionModel.shutdown();
    }

    public void addBytesReceived(int byteCount) {
        totalBytesReceived.addAndGet(byteCount);
    }

    /**
     * Drops everything up to and including the first ']' and trims the rest; for example "[dev]
     * Line1/Temp" gives "Line1/Temp", a string with no ']' is only trimmed, and null gives "".
     */
    private static String resolveTagPath(String nodeIdValue) {
        if (nodeIdValue == null) return "";

        int bracketIndex = nodeIdValue.indexOf(']');
        String path = (bracketIndex != -1) ? nodeIdValue.substring(bracketIndex + 1) : nodeIdValue;
        return path.trim();
    }

    /**
     * Synchronized, so the check-then-create of a node and the write of its value are not
     * interleaved for the same device.
     */
    public synchronized void updateTag(String nodeId, Object value, int qualityCode, long timestamp) {
        String identifier = resolveTagPath(nodeId);

        if (identifier.isBlank()) return;

        try {
            // A List becomes a typed array based on the first element's class, so [1, 2, 3] of
            // Integers becomes Integer[3]. If the first element is null, the value stays a List.
            // An empty list becomes Integer[0].
            if (value instanceof java.util.List) {
                java.util.List<?> list = (java.util.List<?>) value;

                if (!list.isEmpty()) {
                    Object firstItem = list.get(0);

                    if (firstItem != null) {
                        Class<?> componentType = firstItem.getClass();
                        // If a later element has a different class, toArray throws
                        // ArrayStoreException, which the catch below logs.
                        value = list.toArray((Object[]) Array.newInstance(componentType, list.size()));
                    }
                } else {
                     value = new Integer[0];
                }
            }

            NodeId uaNodeId = deviceContext.nodeId(identifier);

            // Create the node on the first update for this nodeId; afterwards only its value is set.
            if (!getNodeManager().containsNode(uaNodeId)) {
                createMirroredNode(identifier, uaNodeId, value);
            }

            // A node that exists but is not a UaVariableNode maps to null, which leaves the
            // Optional empty and leads to the warning branch.
            Optional<UaVariableNode> nodeOpt = getNodeManager().getNode(uaNodeId)
                .map(n -> (n instanceof UaVariableNode) ? (UaVariableNode) n : null);

            if (nodeOpt.isPresent()) {
                UaVariableNode variableNode = nodeOpt.get();

                // The node is reconfigured on every non-null update so that its settings follow
                // the shape of the current value. A null value skips this step but is still
                // written.
                if (value != null) OpcUaMirroringValueCodec.configureVariableNode(variableNode, value);
                DataValue dataValue = OpcUaMirroringValueCodec.toDataValue(value, qualityCode, timestamp);
                variableNode.setValue(dataValue);
            } else {
                logger.warn("Node '{}' could not be found or is not a VariableNode, even after creation attempt.", identifier);
            }
        } catch (Exception e) {
            logger.error("Error updating tag for nodeId '{}'", nodeId, e);
        }
    }

    /**
     * The data type comes from the first value seen. The initial value gets GOOD status and the
     * current time, and updateTag then overwrites it with the quality and timestamp it received.
     */
    private void createMirroredNode(String nodeId, NodeId uaNodeId, Object value) {
        try {
            NodeId dataType = OpcUaMirroringValueCodec.resolveDataType(value);

            UaVariableNode node = UaVariableNode.builder(getNodeContext())
                .setNodeId(uaNodeId)
                .setBrowseName(deviceContext.qualifiedName(nodeId))
                .setDisplayName(new LocalizedText(nodeId))
                .setDataType(dataType)
                .setTypeDefinition(Identifiers.BaseDataVariableType)
                .setAccessLevel(AccessLevel.READ_ONLY)
                .setUserAccessLevel(AccessLevel.READ_ONLY)
                .setMinimumSamplingInterval(0.0)
                .build();

            OpcUaMirroringValueCodec.configureVariableNode(node, value);
            DataValue dataValue = OpcUaMirroringValueCodec.toDataValue(value, StatusCode.GOOD.getValue(), System.currentTimeMillis());
            node.setValue(dataValue);

            // The node is added to the node manager before it is organized under rootNode, and
            // tagCount rises only if both steps succeed.
            getNodeManager().addNode(node);
            rootNode.addOrganizes(node);

            tagCount.incrementAndGet();
            logger.debug("Created new mirrored node: {}", nodeId);
        } catch (Throwable e) {
			logger.error("Failed to create new mirrored node: {}", nodeId, e);
		}
    }

    public int getTagCount() {
        return tagCount.get();
    }

    /**
     * The rate is recomputed only when at least 1000 ms have passed since the last sample;
     * otherwise the cached rate is returned. For example, 5000 new bytes over 2500 ms gives (5000
     * / 2500) * 1000 = 2000 bytes per second.
     */
    public synchronized long getBytesPerSecond() {
        long now = System.currentTimeMillis();
        long currentTotal = totalBytesReceived.get();
        long timeDelta = now - lastCalcTime;

        if (timeDelta >= 1000) {
            long bytesDelta = currentTotal - lastCalcTotalBytes;
            // A negative delta is clamped to zero so the reported rate never goes below zero.
            if (bytesDelta < 0) bytesDelta = 0;
            currentBytesPerSec = ((double) bytesDelta / timeDelta) * 1000.0;

            lastCalcTime = now;
            lastCalcTotalBytes = currentTotal;
        }
        // The fractional rate is truncated toward zero by the cast.
        return (long) currentBytesPerSec;
    }

    public void setStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getStatus() {
        return deviceStatus;
    }

    /**
     * The four callbacks below only forward to the subscription model and keep no state of their
     * own.
     */
    public void onDataItemsCreated(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsCreated(dataItems);
    }

    public void onDataItemsModified(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsModified(dataItems);
    }

    public void onDataItemsDeleted(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsDeleted(dataItems);
    }

    public void onMonitoringModeChanged(List<MonitoredItem> monitoredItems) {
        subscriptionModel.onMonitoringModeChanged(monitoredItems);
    }
}

/*
 * Exposes one mirrored device as an OPC UA folder whose variable nodes are created on demand from
 * incoming tag updates. The manager feeds updateTag, which turns lists into arrays, finds or
 * builds the node under the root folder, writes a DataValue and records a TagSnapshot for the
 * status views. The startup task builds the root folder and only then registers the device with
 * the manager. The shutdown task unregisters it first and clears the root, so updates outside that
 * window find no root and are dropped. Traffic is counted in bytes and reported as a rate
 * recomputed at most once per second.
 */
package com.zentevo.devicemirroring.device;

import com.inductiveautomation.ignition.gateway.opcua.server.api.Device;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceContext;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceProfileConfig;
import com.zentevo.devicemirroring.config.MirroredOrigin;
import com.zentevo.devicemirroring.convert.FileTimeConverter;
import com.zentevo.devicemirroring.convert.OpcUaValueConverter;
import com.zentevo.devicemirroring.runtime.MirrorValues;
import com.zentevo.devicemirroring.runtime.TagSnapshot;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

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
import org.eclipse.milo.opcua.stack.core.types.builtin.DateTime;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MirroredDevice extends ManagedAddressSpaceWithLifecycle implements Device {
	private final Logger logger = LoggerFactory.getLogger(MirroredDevice.class.getName());
	private final MirroredDeviceManager deviceManager;
	private final DeviceContext deviceContext;
	private final SubscriptionModel subscriptionModel;
	private final String name;
	/**
	 * Counts variable nodes this instance has created; it is only ever incremented.
	 */
	private final AtomicInteger tagCount = new AtomicInteger();
	private final AtomicLong totalBytesReceived = new AtomicLong();
	/**
	 * Latest snapshot per resolved tag path, read by getNodeSnapshots and rewritten by
	 * markDeleted.
	 */
	private final ConcurrentMap<String, TagSnapshot> nodeSnapshots = new ConcurrentHashMap<>();

	private volatile UaFolderNode rootNode;
	private volatile String status = "Created";
	/**
	 * Byte total and time at the last rate calculation, used as the baseline for the next one.
	 */
	private volatile long lastCalcTotalBytes;
	private volatile long lastCalcTime = System.currentTimeMillis();
	/**
	 * Rate from the last window of one second or more, returned unchanged between recalculations.
	 */
	private volatile double currentBytesPerSec;

	MirroredDevice(MirroredDeviceManager deviceManager, DeviceContext context, DeviceProfileConfig profileConfig,
			MirroredOrigin origin) {
		super(context.getServer());
		this.deviceManager = Objects.requireNonNull(deviceManager, "deviceManager");
		this.deviceContext = Objects.requireNonNull(context, "deviceContext");
		this.name = context.getName();
		this.subscriptionModel = new SubscriptionModel(context.getServer(), this);
		// The subscription model starts and stops with this address space, and the startup and
		// shutdown tasks run in the same lifecycle.
		this.getLifecycleManager().addLifecycle(this.subscriptionModel);
		this.getLifecycleManager().addStartupTask(this::onStartup);
		this.getLifecycleManager().addShutdownTask(this::onShutdownInternal);
	}

	public String getName() {
		return this.name;
	}

	public int getTagCount() {
		return this.tagCount.get();
	}

	public void addBytesReceived(int byteCount) {
		// Negative counts are clamped to zero so the running total never falls.
		this.totalBytesReceived.addAndGet(Math.max(0L, byteCount));
	}

	public long getBytesPerSecond() {
		long now = System.currentTimeMillis();
		long total = this.totalBytesReceived.get();
		long elapsedMillis = now - this.lastCalcTime;
		// Windows shorter than a second keep the previous rate; e.g. 5000 new bytes over 2000 ms
		// gives 5000 / 2000 * 1000 = 2500 bytes per second.
		if (elapsedMillis >= 1000L) {
			this.currentBytesPerSec = (double) Math.max(0L, total - this.lastCalcTotalBytes) / elapsedMillis * 1000.0;
			this.lastCalcTotalBytes = total;
			this.lastCalcTime = now;
		}

		return (long) this.currentBytesPerSec;
	}

	public void setStatus(String value) {
		// A null or blank status becomes "Unknown"; any other value is stored trimmed.
		this.status = normalize(value, "Unknown");
	}

	public String getStatus() {
		return this.status;
	}

	/**
	 * Synchronized so that node creation, the value write and the snapshot for one device happen
	 * as one step per call.
	 */
	public synchronized void updateTag(String nodeId, Object value, long quality, long timestampMillis) {
		nodeId = resolveTagPath(nodeId);
		if (nodeId.isBlank()) {
			return;
		}

		// Lists become arrays typed by their first element.
		Object concreteValue = value;
		// An empty list becomes an empty Integer array, and a list whose first element is null
		// stays a List. A later element of another class makes it an Object[].
		if (value instanceof List<?> listValue) {
			if (listValue.isEmpty()) {
				concreteValue = new Integer[0];
			} else {
				Object sample = listValue.get(0);
				if (sample != null) {
					try {
						// The target array's class comes from the first element, so [1, 2] yields
						// Integer[]{1, 2}, while storing a later String in that Integer array
						// throws ArrayStoreException.
						concreteValue = listValue.toArray(
								(Object[]) Array.newInstance(sample.getClass(), listValue.size()));
					} catch (ArrayStoreException mixedClasses) {
						concreteValue = listValue.toArray();
					}
				}
			}
		}

		// This one timestamp is used for both the node value and the snapshot.
		long normalizedTimestamp = FileTimeConverter.toUnixMillis(timestampMillis);
		try {
			UaVariableNode node = this.getOrCreateNode(nodeId, this.deviceContext.nodeId(nodeId), concreteValue);
			// Null means the root folder is absent, before startup or after shutdown, so the
			// update is dropped and no snapshot is written.
			if (node == null) {
				return;
			}

			// A null value leaves the node's existing type information as it was.
			if (concreteValue != null) {
				OpcUaValueConverter.applyTypeInfo(node, concreteValue);
			}

			node.setValue(toDataValue(concreteValue, quality, normalizedTimestamp));
			// The snapshot is written only after the node accepted the value; any exception above
			// skips it.
			this.nodeSnapshots.put(nodeId,
					MirrorValues.snapshot(nodeId, concreteValue, normalizedTimestamp, quality));
		} catch (Exception ex) {
			// Logged and swallowed, so one failing tag does not stop the remaining updates in a
			// batch.
			this.logger.warn("Unable to update mirrored device tag '{}' on '{}'.", nodeId, this.name, ex);
		}
	}

	/**
	 * Sets every tag that has a snapshot to a null value with the out-of-service quality and the
	 * current time, and keeps it listed in the snapshots.
	 */
	public synchronized void markDeleted() {
		this.setStatus("Deleted");
		long now = System.currentTimeMillis();
		long badQuality = MirrorValues.outOfServiceCode();
		// Iterates over a copy of the keys because each entry is overwritten inside the loop.
		for (String nodeId : new ArrayList<>(this.nodeSnapshots.keySet())) {
			try {
				NodeId id = this.deviceContext.nodeId(nodeId);
				this.getNodeManager().getNode(id).filter(UaVariableNode.class::isInstance)
						.map(UaVariableNode.class::cast).ifPresent(node ->
				node.setValue(toDataValue(null, badQuality, now)));
			} catch (Exception ex) {
				this.logger.debug("Unable to mark mirrored device tag '{}' on '{}' out of service.",
						nodeId, this.name, ex);
			}

			// The snapshot is replaced even when the node lookup failed or found no variable node.
			this.nodeSnapshots.put(nodeId, MirrorValues.snapshot(nodeId, null, now, badQuality));
		}
	}

	public List<TagSnapshot> getNodeSnapshots() {
		// Sorted by path ignoring case.
		return this.nodeSnapshots.values().stream()
				.sorted(Comparator.comparing(TagSnapshot::path, String.CASE_INSENSITIVE_ORDER)).toList();
	}

	/**
	 * Subscription callbacks are passed unchanged to the local subscription model.
	 */
	public void onDataItemsCreated(List<DataItem> dataItems) {
		this.subscriptionModel.onDataItemsCreated(dataItems);
	}

	public void onDataItemsModified(List<DataItem> dataItems) {
		this.subscriptionModel.onDataItemsModified(dataItems);
	}

	public void onDataItemsDeleted(List<DataItem> dataItems) {
		this.subscriptionModel.onDataItemsDeleted(dataItems);
	}

	public void onMonitoringModeChanged(List<MonitoredItem> monitoredItems) {
		this.subscriptionModel.onMonitoringModeChanged(monitoredItems);
	}

	private void onStartup() {
		UaFolderNode deviceNode = new UaFolderNode(this.getNodeContext(), this.deviceContext.getDeviceNodeId(),
				this.deviceContext.qualifiedName("[" + this.name + "]"), LocalizedText.english("[" + this.name + "]"));
		this.getNodeManager().addNode(deviceNode);
		// The inverse Organizes reference places the folder under the device context's root node.
		deviceNode.addReference(new Reference(deviceNode.getNodeId(), NodeIds.Organizes,
				this.deviceContext.getRootNodeId().expanded(), Reference.Direction.INVERSE));
		// The root is set before data items are handed over and before registration, so nodes can
		// be created as soon as updates are routed here.
		this.rootNode = deviceNode;
		// Data items already created for this device name in the server-wide subscription model go
		// to the local model, so subscriptions made before startup are served.
		List<DataItem> dataItems = this.deviceContext.getSubscriptionModel().getDataItems(this.name);
		if (dataItems != null && !dataItems.isEmpty()) {
			this.onDataItemsCreated(dataItems);
		}

		this.deviceManager.registerDevice(this);
	}

	private void onShutdownInternal() {
		// Unregistered first, so the manager stops routing updates before the root and snapshots
		// are cleared.
		this.deviceManager.unregisterDevice(this);
		UaFolderNode currentRoot = this.rootNode;
		// With the root null, getOrCreateNode returns null and later updateTag calls are dropped.
		this.rootNode = null;
		this.nodeSnapshots.clear();
		if (currentRoot != null) {
			this.getNodeManager().removeNode(currentRoot.getNodeId());
		}
	}

	/**
	 * Reuses an existing variable node whatever the sample value; otherwise builds a read-only
	 * node whose data type comes from this first sample and adds it under the root.
	 */
	private UaVariableNode getOrCreateNode(String nodePath, NodeId nodeId, Object sampleValue) {
		Optional<UaVariableNode> existing = this.getNodeManager().getNode(nodeId)
				.filter(UaVariableNode.class::isInstance).map(UaVariableNode.class::cast);
		if (existing.isPresent()) {
			return existing.get();
		} else {
			UaFolderNode currentRoot = this.rootNode;
			if (currentRoot == null) {
				return null;
			} else {
				NodeId dataType = OpcUaValueConverter.dataTypeOf(sampleValue);
				// The initial value carries GOOD status and the current time; updateTag then
				// overwrites it with the real quality and timestamp.
				UaVariableNode node = UaVariableNode.builder(this.getNodeContext()).setNodeId(nodeId)
						.setBrowseName(this.deviceContext.qualifiedName(nodePath))
						.setDisplayName(LocalizedText.english(nodePath)).setDataType(dataType)
						.setTypeDefinition(NodeIds.BaseDataVariableType).setAccessLevel(AccessLevel.READ_ONLY)
						.setUserAccessLevel(AccessLevel.READ_ONLY)
						.setMinimumSamplingInterval(0.0).setValue(
								toDataValue(sampleValue, StatusCode.GOOD.getValue(), System.currentTimeMillis()))
						.build();
				OpcUaValueConverter.applyTypeInfo(node, sampleValue);
				this.getNodeManager().addNode(node);
				currentRoot.addOrganizes(node);
				// Counted only when a node is created, so repeated updates to one path leave the
				// count unchanged.
				this.tagCount.incrementAndGet();
				return node;
			}
		}
	}

	/**
	 * The source timestamp comes from the caller's milliseconds, and the server timestamp is the
	 * current time.
	 */
	private static DataValue toDataValue(Object value, long statusValue, long timestampMillis) {
		Variant variant = OpcUaValueConverter.toVariant(value);
		DateTime dateTime = FileTimeConverter.toDateTime(timestampMillis);
		return new DataValue(variant, StatusCode.of(statusValue), dateTime, DateTime.nowMillis());
	}

	private static Object sampleValue(Object value) {
		if (!(value instanceof byte[]) && !(value instanceof ByteString)) {
			if (value != null && value.getClass().isArray()) {
				int length = Array.getLength(value);

				for (int index = 0; index < length; ++index) {
					Object element = Array.get(value, index);
					if (element != null) {
						return element;
					}
				}
			}

			return null;
		} else {
			return value;
		}
	}

	static String resolveTagPath(String value) {
		return MirrorValues.nodeIdIdentifier(value);
	}

	private static String normalize(String value, String fallback) {
		// E.g. "  Running " becomes "Running", and "   " falls back.
		String normalized = value == null ? "" : value.trim();
		return normalized.isBlank() ? fallback : normalized;
	}
}

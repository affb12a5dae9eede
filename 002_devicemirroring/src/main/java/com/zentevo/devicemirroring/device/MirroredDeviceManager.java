/*
 * Routes mirrored-device commands and tag streams to live MirroredDevice instances, keyed by
 * trimmed name. Definitions are persisted through a ResourceDeviceStore, which exists only after
 * bind, so add, remove and clear persist nothing before then. Statuses are kept apart from the
 * live devices, so a status or deletion set before a device starts is applied when its startup
 * task calls registerDevice. unregisterDevice removes the device again on shutdown.
 */
package com.zentevo.devicemirroring.device;

import com.inductiveautomation.ignition.common.model.CommonContext;
import com.zentevo.devicemirroring.convert.FileTimeConverter;
import com.zentevo.devicemirroring.convert.ProtoVariantConverter;
import com.zentevo.devicemirroring.proto.OpcDeviceTagUpdates;
import com.zentevo.devicemirroring.proto.TagUpdateBatch;
import com.zentevo.devicemirroring.proto.TagValue;
import com.zentevo.devicemirroring.runtime.StreamSummary;
import com.zentevo.devicemirroring.runtime.TagSnapshot;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MirroredDeviceManager implements MirroredDeviceRegistry {
	private final Logger logger = LoggerFactory.getLogger(MirroredDeviceManager.class.getName());
	private final ConcurrentMap<String, MirroredDevice> devices = new ConcurrentHashMap<>();
	private final ConcurrentMap<String, String> deviceStatuses = new ConcurrentHashMap<>();
	/**
	 * Null until bind is called.
	 */
	private volatile ResourceDeviceStore deviceStore;

	public void bind(CommonContext context) {
		this.deviceStore = new ResourceDeviceStore(Objects.requireNonNull(context, "context"));
	}

	@Override
	public void addDevice(String deviceName, String originDeviceType, String originGatewayName) {
		deviceName = normalizeName(deviceName);
		if (deviceName.isBlank()) {
			return;
		}

		ResourceDeviceStore store = this.deviceStore;
		if (store == null) {
			this.logger.warn(
					"Ignoring mirrored device add for '{}' because the device manager is not bound yet.", deviceName);
			return;
		}

		try {
			// Returns false with no change when the device is already mirrored; a same-named
			// non-mirrored device throws, which is logged here.
			store.defineDevice(new MirroredDeviceDefinition(deviceName, originGatewayName, originDeviceType));
		} catch (Exception ex) {
			this.logger.warn("Unable to create mirrored device '{}'.", deviceName, ex);
		}
	}

	@Override
	public void removeDevice(String deviceName) {
		deviceName = normalizeName(deviceName);
		if (deviceName.isBlank()) {
			return;
		}

		// The remembered status is dropped even when the store is unbound.
		this.deviceStatuses.remove(deviceName);
		ResourceDeviceStore store = this.deviceStore;
		if (store == null) {
			return;
		}

		try {
			store.deleteDevice(deviceName);
		} catch (Exception ex) {
			this.logger.warn("Unable to remove mirrored device '{}'.", deviceName, ex);
		}
	}

	@Override
	public void markDeleted(String deviceName) {
		deviceName = normalizeName(deviceName);
		if (deviceName.isBlank()) {
			return;
		}

		// Recorded first, so a device that registers later still starts as Deleted.
		this.deviceStatuses.put(deviceName, "Deleted");
		MirroredDevice device = this.devices.get(deviceName);
		if (device != null) {
			device.markDeleted();
		}
	}

	@Override
	public void setDeviceStatus(String deviceName, String status) {
		deviceName = normalizeName(deviceName);
		if (deviceName.isBlank()) {
			return;
		}

		// A blank status is stored as "" and shown by the device as "Unknown".
		String normalizedStatus = normalizeName(status);
		this.deviceStatuses.put(deviceName, normalizedStatus);
		MirroredDevice device = this.devices.get(deviceName);
		if (device != null) {
			device.setStatus(normalizedStatus);
		}
	}

	@Override
	public void applyTagUpdates(OpcDeviceTagUpdates opcDeviceTagUpdates) {
		if (opcDeviceTagUpdates == null) {
			return;
		}

		String deviceName = normalizeName(opcDeviceTagUpdates.getDeviceName());
		if (deviceName.isBlank()) {
			return;
		}

		MirroredDevice device = this.devices.get(deviceName);
		if (device == null) {
			this.logger.debug(
					"Ignoring tag updates for mirrored device '{}' because no live device instance is registered.",
					deviceName);
			return;
		}

		// The serialized size of the whole message is counted once, before any tag is applied.
		device.addBytesReceived(opcDeviceTagUpdates.getSerializedSize());
		for (TagUpdateBatch batch : opcDeviceTagUpdates.getBatchesList()) {
			// One batch timestamp is shared by every tag in that batch.
			long timestampMillis = FileTimeConverter.toUnixMillis(batch.getTimestampMillis());
			for (TagValue tagValue : batch.getUpdatesList()) {
				Object value = tagValue.hasValue() ? ProtoVariantConverter.fromVariant(tagValue.getValue()) : null;
				// Quality is read as an unsigned 32-bit value, e.g. -1 becomes 4294967295.
				long quality = Integer.toUnsignedLong(tagValue.getQuality());
				device.updateTag(tagValue.getNodeId(), value, quality, timestampMillis);
			}
		}
	}

	@Override
	public List<StreamSummary> listDevices() {
		return this.devices.values().stream()
				.map(device -> new StreamSummary(device.getName(), device.getBytesPerSecond(), device.getTagCount(),
						device.getStatus()))
				.sorted(Comparator.comparing(StreamSummary::name, String.CASE_INSENSITIVE_ORDER)).toList();
	}

	@Override
	public List<TagSnapshot> getNodeSnapshots(String deviceName) {
		MirroredDevice device = this.devices.get(normalizeName(deviceName));
		return device == null ? List.of() : device.getNodeSnapshots();
	}

	@Override
	public void clearDevices() {
		this.deviceStatuses.clear();
		// Live instances are only dropped from the map; their nodes are not touched here.
		this.devices.clear();
		ResourceDeviceStore store = this.deviceStore;
		if (store == null) {
			return;
		}

		try {
			store.deleteAll();
		} catch (Exception ex) {
			this.logger.warn("Unable to clear mirrored devices.", ex);
		}
	}

	void registerDevice(MirroredDevice device) {
		if (device == null) {
			return;
		}

		// A newer instance with the same name replaces the older entry.
		this.devices.put(device.getName(), device);
		String status = this.deviceStatuses.get(device.getName());
		if (status != null) {
			device.setStatus(status);
		}
	}

	void unregisterDevice(MirroredDevice device) {
		if (device == null) {
			return;
		}

		// Removes the entry only when it still maps to this instance, so an older device that
		// shuts down after a same-named replacement registered leaves the replacement in place.
		this.devices.compute(device.getName(), (key, current) -> current == device ? null : current);
	}

	private static String normalizeName(String value) {
		return value == null ? "" : value.trim();
	}
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.opc;

import com.inductiveautomation.ignition.gateway.localdb.persistence.IRecordListener;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceSession;
import com.inductiveautomation.ignition.gateway.model.ExtensionPointType;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.opcua.server.api.Device;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceContext;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceSettingsRecord;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceType;
import com.inductiveautomation.ignition.gateway.opcua.server.api.ExtensionManager;
import com.inductiveautomation.ignition.gateway.web.models.KeyValue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import simpleorm.dataset.SQuery;

/**
 * Runs one device per device settings record, made by the registered device type the record
 * names; follows the records as they are added, changed and deleted.
 */
public class DeviceManager implements ExtensionManager, IRecordListener<DeviceSettingsRecord> {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final GatewayContext context;
    private final DeviceSpace deviceSpace;
    private final Map<String, DeviceType> types = new ConcurrentHashMap<>();
    private final Map<Long, DeviceEntry> entries = new ConcurrentHashMap<>();

    DeviceManager(GatewayContext context, DeviceSpace deviceSpace) {
        this.context = context;
        this.deviceSpace = deviceSpace;
    }

    synchronized void startup() {
        DeviceSettingsRecord.META.addRecordListener(this);
        allRecords().forEach(this::apply);
    }

    synchronized void shutdown() {
        DeviceSettingsRecord.META.removeRecordListener(this);
        entries.values().forEach(this::stop);
        entries.clear();
    }

    /** Every configured device with its status. */
    public List<DeviceEntry> getDevices() {
        List<DeviceEntry> list = new ArrayList<>(entries.values());
        list.sort(Comparator.comparing(DeviceEntry::getName));
        return list;
    }

    @Override
    public synchronized void registerDeviceType(DeviceType deviceType) {
        types.put(deviceType.getTypeId(), deviceType);
        for (DeviceSettingsRecord record : allRecords()) {
            if (deviceType.getTypeId().equals(record.getType())) {
                apply(record);
            }
        }
    }

    @Override
    public synchronized void unregisterDeviceType(DeviceType deviceType) {
        if (types.remove(deviceType.getTypeId(), deviceType)) {
            for (DeviceEntry entry : entries.values()) {
                if (deviceType.getTypeId().equals(entry.record.getType())) {
                    stop(entry);
                    entry.status = "No device type";
                }
            }
        }
    }

    @Override
    public ExtensionPointType getExtensionPoint(String typeId) {
        return types.get(typeId);
    }

    @Override
    public synchronized void recordAdded(DeviceSettingsRecord record) {
        apply(record);
    }

    @Override
    public synchronized void recordUpdated(DeviceSettingsRecord record) {
        apply(record);
    }

    @Override
    public synchronized void recordDeleted(KeyValue key) {
        DeviceEntry entry = entries.remove(key.getAsLong());
        if (entry == null) {
            return;
        }
        stop(entry);
        DeviceType type = types.get(entry.record.getType());
        if (type != null) {
            try (PersistenceSession session = context.getPersistenceInterface().getSession()) {
                type.onRecordDestroyed(session, entry.record, null);
            } catch (Exception e) {
                logger.warn("Device type {} failed on the deletion of {}", type.getTypeId(), entry.getName(), e);
            }
        }
    }

    private List<DeviceSettingsRecord> allRecords() {
        return context.getPersistenceInterface().query(new SQuery<>(DeviceSettingsRecord.META));
    }

    /** (Re)starts the device of this record as the record now says. */
    private void apply(DeviceSettingsRecord record) {
        DeviceEntry old = entries.get(record.getId());
        if (old != null) {
            stop(old);
        }
        DeviceEntry entry = new DeviceEntry(record);
        entries.put(record.getId(), entry);
        DeviceType type = types.get(record.getType());
        if (!record.isEnabled()) {
            entry.status = "Disabled";
        } else if (type == null) {
            entry.status = "No device type";
        } else {
            try {
                Device device = type.createDevice(new DeviceContext(record.getName(), context, deviceSpace), record);
                device.startup();
                entry.device = device;
                entry.status = "Running";
                logger.info("Device '{}' ({}) started", record.getName(), record.getType());
            } catch (Exception e) {
                entry.status = "Faulted";
                logger.error("Device '{}' failed to start", record.getName(), e);
            }
        }
    }

    private void stop(DeviceEntry entry) {
        Device device = entry.device;
        entry.device = null;
        if (device != null) {
            try {
                device.shutdown();
            } catch (Exception e) {
                logger.warn("Device '{}' failed to stop", entry.getName(), e);
            }
        }
    }

    /** One configured device as the status pages see it. */
    public static final class DeviceEntry {
        private final DeviceSettingsRecord record;
        private volatile Device device;
        private volatile String status;

        DeviceEntry(DeviceSettingsRecord record) {
            this.record = record;
        }

        public String getName() {
            return record.getName();
        }

        public String getStatus() {
            return status;
        }
    }
}

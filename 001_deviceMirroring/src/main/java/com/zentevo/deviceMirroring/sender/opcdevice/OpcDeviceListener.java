package com.zentevo.deviceMirroring.sender.opcdevice;

import com.inductiveautomation.ignition.gateway.localdb.persistence.IRecordListener;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceSession;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceSettingsRecord;
import com.inductiveautomation.ignition.gateway.web.models.KeyValue;
import com.zentevo.deviceMirroring.proto.OpcDeviceAdd;
import com.zentevo.deviceMirroring.proto.OpcDeviceRemove;
import com.zentevo.deviceMirroring.proto.OpcDeviceStatus;
import com.zentevo.deviceMirroring.proto.SenderPayload;
import com.zentevo.deviceMirroring.records.DeviceMirroringSettingsRecord;
import com.zentevo.deviceMirroring.sender.SenderConnectionManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import simpleorm.dataset.SQuery;

/**
 * Listens for OPC-UA device configuration and status changes and notifies the
 * receiver. Events synchronized include device additions, deletions,
 * updates, and periodic status checks.
 */
public class OpcDeviceListener implements IRecordListener<DeviceSettingsRecord>, Runnable {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    // Map id, device name and status
    private final Map<Long, InternalDevice> devicesPresent;
    private final GatewayContext context;

    // Written by updateSettings, read by multiple threads
    private volatile DeviceMirroringSettingsRecord settings;
    private final Set<String> mirroredDevicesNames = ConcurrentHashMap.newKeySet();

    public OpcDeviceListener(GatewayContext context) {
        this.context = context;
        this.devicesPresent = new ConcurrentHashMap<>();
    }

    /**
     * Updates the cached settings using a defensive copy.
     * @param settings The new settings to apply
     */
    public void updateSettings(DeviceMirroringSettingsRecord settings) {
        // Null settings turn mirroring off: isDeviceAllowed then rejects every name.
        this.settings = settings == null ? null :
                DeviceMirroringSettingsRecord.copyFromPersistentRecord(settings);
    }

    /**
     * Checks if an OPC device is allowed to be mirrored based on settings.
     * @param deviceName The name of the device
     * @return true if the device should be mirrored, false otherwise
     */
    private boolean isDeviceAllowed(String deviceName) {
        DeviceMirroringSettingsRecord current = this.settings; // Capture reference once
        if (current == null || !current.isEnableOpcUaDevices()) {
            return false;
        }

        Set<String> whitelist = current.getWhiteListedOpcDevices();
        Set<String> blacklist = current.getBlacklistedOpcDevices();
        if (blacklist != null && blacklist.contains(deviceName)) {
            return false;
        }

        // The blacklist wins over the whitelist, and a null or empty whitelist allows every name
        // that is not blacklisted. Example: whitelist {A} with blacklist {A} rejects A.
        return whitelist == null || whitelist.isEmpty() || whitelist.contains(deviceName);
    }

    /**
     * Registers the listener to DeviceSettingsRecord and periodic status checks.
     */
    public void startup() {
        // Both the initial delay and the repeat interval are 10,000 ms. Registering under the
        // class name lets shutdown cancel the task.
        this.context.getExecutionManager().registerAtFixedRateWithInitialDelay(
                this.getClass().getName(),
                "DeviceStatusChecker",
                this,
                10_000, TimeUnit.MILLISECONDS,
                10_000);
        try {
            DeviceSettingsRecord.META.addRecordListener(this);
        } catch (Exception e) {
            logger.error("Issue adding DeviceSettingRecord listener", e);
        }
    }

    public void shutdown() {
        this.context.getExecutionManager().unRegisterAll(this.getClass().getName());
        try {
            DeviceSettingsRecord.META.removeRecordListener(this);
        } catch (Exception e) {
            logger.error("Issue removing DeviceSettingRecord listener", e);
        }
    }

    /**
     * Add or update a device in the cache. The status is only set for new devices.
     * @param deviceId The device record id
     * @param newName The device name
     * @param newStatus The device status
     */
    public void addOrUpdateDevice(long deviceId, String newName, String newStatus) {
        // Only the name is overwritten on existing entries. The stored status stays, so an update
        // or rename does not trigger a fresh status message.
        devicesPresent.compute(deviceId, (id, existingDevice) -> {
            if (existingDevice == null) {
                return new InternalDevice(newName, newStatus);
            } else {
                existingDevice.setDeviceName(newName);
                return existingDevice;
            }
        });
    }

    /**
     * Update a device's status in the cache.
     * @param deviceName The device name
     * @param status The new device status
     * @return true if the status changed
     */
    public boolean changeDeviceStatus(String deviceName, String status) {
        // Matching is by name, not id, and the first entry with that name decides. Returns true
        // only when a tracked status changed, so live devices that are not tracked send nothing.
        for (Map.Entry<Long, InternalDevice> entry : devicesPresent.entrySet()) {
            if (entry.getValue().getDeviceName().equals(deviceName)) {
                if (entry.getValue().getStatus().equals(status)) {
                    return false;
                }
                entry.getValue().setStatus(status);
                return true;
            }
        }
        return false;
    }

    @Override
    public void recordUpdated(DeviceSettingsRecord deviceSettingsRecord) {
        // The old name must be read before addOrUpdateDevice overwrites it. Otherwise a rename
        // could not send a remove for the previous name.
        InternalDevice previousDevice = devicesPresent.get(deviceSettingsRecord.getId());
        String previousName = previousDevice == null ? null : previousDevice.getDeviceName();

        addOrUpdateDevice(deviceSettingsRecord.getId(), deviceSettingsRecord.getName(), "Unknown");

        // On a rename, a remove under the old name goes out before the add under the new one.
        // Set.remove returns true only if the old name was mirrored, so unmirrored names send
        // nothing.
        if (previousName != null && !previousName.equals(deviceSettingsRecord.getName())
                && mirroredDevicesNames.remove(previousName)) {
            sendDeviceRemove(previousName);
        }

        // An allowed device gets its add resent on every update. A device that was mirrored but is
        // no longer allowed gets a remove.
        if (isDeviceAllowed(deviceSettingsRecord.getName())) {
            // Send update if device is allowed, regardless of whether it was previously mirrored
            sendDeviceAdd(deviceSettingsRecord);
            // Update set
            mirroredDevicesNames.add(deviceSettingsRecord.getName());
        } else if (mirroredDevicesNames.remove(deviceSettingsRecord.getName())) {
            // Device no longer allowed, send removal
            sendDeviceRemove(deviceSettingsRecord.getName());
        }
    }

    @Override
    public void recordAdded(DeviceSettingsRecord deviceSettingsRecord) {
        addOrUpdateDevice(deviceSettingsRecord.getId(), deviceSettingsRecord.getName(), "Unknown");
        if (isDeviceAllowed(deviceSettingsRecord.getName())) {
            sendDeviceAdd(deviceSettingsRecord);
            mirroredDevicesNames.add(deviceSettingsRecord.getName());
        }
    }

    public void recordDeleted(KeyValue keyValue) {
        InternalDevice removedDevice = devicesPresent.remove(keyValue.getAsLong());
        // Removing from the set and testing the result happen in one step, so a name that was
        // never mirrored, or was already removed, sends no remove.
        if (removedDevice != null && mirroredDevicesNames.remove(removedDevice.getDeviceName())) {
            sendDeviceRemove(removedDevice.getDeviceName());
        }
    }

    private void sendDeviceAdd(DeviceSettingsRecord rec) {
        if (rec == null) return;
        OpcDeviceAdd.Builder addMsg = OpcDeviceAdd.newBuilder()
                .setDeviceName(rec.getName());
        // Protobuf setters reject null, so the driver type is set only when present.
        if (rec.getType() != null) addMsg.setDriverType(rec.getType());

        SenderPayload payload = SenderPayload.newBuilder().setDeviceAdd(addMsg).build();
        SenderConnectionManager.get().sendDeviceData(payload.toByteArray());
    }

    private void sendDeviceRemove(String deviceName) {
        if (deviceName == null || deviceName.isEmpty()) return;
        OpcDeviceRemove.Builder removeMsg = OpcDeviceRemove.newBuilder()
                .setDeviceName(deviceName);
        SenderPayload payload = SenderPayload.newBuilder().setDeviceRemove(removeMsg).build();
        SenderConnectionManager.get().sendDeviceData(payload.toByteArray());
    }

    private void sendDeviceStatusChange(String deviceName, String status) {
        OpcDeviceStatus.Builder statusMsg = OpcDeviceStatus.newBuilder()
                .setDeviceName(deviceName)
                .setStatus(status);
        SenderPayload payload = SenderPayload.newBuilder().setDeviceStatus(statusMsg).build();
        SenderConnectionManager.get().sendDeviceData(payload.toByteArray());
    }

    public void runAtModuleStart() {
        syncAllDevices();
    }

    @Override
    public void run() {
        try {
            // The live list comes through reflection and is empty on any failure, in which case
            // this pass does nothing.
            List<InternalDevice> devicesDataset = getDeviceDataset();
            if (devicesDataset.isEmpty()) {
                return;
            }

            // Only this pass and no other code lock the map. The callbacks use its concurrent
            // operations directly.
            synchronized (devicesPresent) {
                for (InternalDevice device : devicesDataset) {
                    try {
                        String deviceName = device.getDeviceName();
                        String deviceStatus = device.getStatus();
                        if (deviceName == null || deviceStatus == null) continue;
                        // As in the sync, only allowed and mirrored devices report a status.
                        if (!isDeviceAllowed(deviceName) || !mirroredDevicesNames.contains(deviceName)) continue;

                        if (changeDeviceStatus(deviceName, deviceStatus)) {
                            sendDeviceStatusChange(deviceName, deviceStatus);
                        }
                    } catch (Exception e) {
                        logger.warn("Error processing device status row  {}", e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Error in periodic device status checker.", e);
        }
    }

    private List<InternalDevice> getDeviceDataset() {
        List<InternalDevice> devices = new ArrayList<>();
        try {
            final String className = "com.inductiveautomation.ignition.gateway.opcua.OpcUaModule";

            // get class object
            Class<?> dynamicClass = Class.forName(className);

            // get the static server field
            Field field = dynamicClass.getField("server");

            // get the server instance and its device manager getter
            Object serverInstance = field.get(null);
            Class<?> serverClass = serverInstance.getClass();
            Method deviceManagerMethod = serverClass.getMethod("getDeviceManager");

            // get the class object and use getDevices to get devices
            Object deviceManager = deviceManagerMethod.invoke(serverInstance);
            Class<?> deviceManagerClass = deviceManager.getClass();
            Method listDevicesMethod = deviceManagerClass.getMethod("getDevices");

            // invoke the method
            List<?> deviceList = (List<?>)listDevicesMethod.invoke(deviceManager);
            // The getters are looked up on the first element's class and reused for every element.
            // An element of another class makes invoke throw.
            if (!deviceList.isEmpty()) {
                Object device = deviceList.get(0);
                Class<?> deviceClass = device.getClass();
                Method getNameMethod = deviceClass.getMethod("getName");
                Method getStatusMethod = deviceClass.getMethod("getStatus");
                for (Object deviceObject: deviceList) {
                    Object nameObject = getNameMethod.invoke(deviceObject);
                    Object statusObject = getStatusMethod.invoke(deviceObject);
                    // A non-String name or status throws here. The catch below then returns only
                    // the entries collected before the failure.
                    devices.add(new InternalDevice((String) nameObject, (String) statusObject));
                }
            }
        } catch (Exception ignored) {
            // Live status is optional; failures yield an empty list
        }
        return devices;
    }

    /**
     * Sends the currently defined devices to the receiver. To be executed at module startup. Uses a direct
     * database query.
     */
    public void syncAllDevices() {
        // Fetch all device settings records directly from the database
        List<DeviceSettingsRecord> devices;
        // If the query fails, the whole sync is skipped and no messages are sent.
        try (PersistenceSession session = context.getPersistenceInterface().getSession()) {
            SQuery<DeviceSettingsRecord> query = new SQuery<>(DeviceSettingsRecord.META);
            devices = session.query(query);
        } catch (Exception e) {
            logger.error("Error during device sync: failed to query device records.", e);
            return;
        }

        // Fetch live status for the rest of the information. It's not vital, so only a warning is logged
        List<InternalDevice> devicesDataset = getDeviceDataset();
        // An empty live list counts as unavailable, even when there are simply no devices.
        boolean liveStatusAvailable = !devicesDataset.isEmpty();
        if (!liveStatusAvailable) {
            logger.warn("Cannot get live device status during sync. Will only send add messages.");
        }

        // Calculate allowed devices
        Set<String> allowedNames = devices.stream()
                .map(DeviceSettingsRecord::getName)
                .filter(this::isDeviceAllowed)
                .collect(Collectors.toSet());

        // Remove devices that are no longer allowed
        for (String mirrorName : List.copyOf(mirroredDevicesNames)) {
            if (!allowedNames.contains(mirrorName) && mirroredDevicesNames.remove(mirrorName)) {
                sendDeviceRemove(mirrorName);
            }
        }

        for (DeviceSettingsRecord rec : devices) {
            // Unlike the record callbacks, which track every device, sync tracks only allowed
            // devices.
            if (!isDeviceAllowed(rec.getName())) continue;

            // Add or update internal cache
            addOrUpdateDevice(rec.getId(), rec.getName(), "Unknown");

            // Send add message
            sendDeviceAdd(rec);
            mirroredDevicesNames.add(rec.getName());
        }

        // Send status message
        if (liveStatusAvailable) {
            for (InternalDevice device: devicesDataset) {
                try {
                    String deviceName = device.getDeviceName();
                    String deviceStatus = device.getStatus();
                    if (deviceName == null || deviceStatus == null) continue;

                    // Status during sync is limited to names that are both allowed and mirrored.
                    if (!isDeviceAllowed(deviceName) || !mirroredDevicesNames.contains(deviceName)) continue;

                    // Entries created during this sync start as "Unknown", so their first live
                    // status differs and is sent. Entries that already existed keep their stored
                    // status.
                    if (changeDeviceStatus(deviceName, deviceStatus)) {
                        sendDeviceStatusChange(deviceName, deviceStatus);
                    }
                } catch (Exception e) {
                    logger.warn("Error sending status during sync  {}", e.getMessage());
                }
            }
        }
    }

    /**
     * Tracks a single device for synchronization. Holds the name and status
     * of the OPC device configured in Ignition.
     */
    static class InternalDevice {
        String deviceName;
        String status;

        public InternalDevice(String deviceName, String status) {
            this.deviceName = deviceName;
            this.status = status;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }
}

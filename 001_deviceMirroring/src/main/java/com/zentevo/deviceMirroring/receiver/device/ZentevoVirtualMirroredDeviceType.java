/*
 * Defines the single device type whose createDevice builds ZentevoVirtualMirroredDevice instances
 * and records each one by its settings record name in allDevices. The message manager uses that
 * shared map to route status and tag updates. Entries are removed when a device record is
 * destroyed, and the manager also removes them directly.
 */
package com.zentevo.deviceMirroring.receiver.device;

import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceSession;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.ReferenceField;
import com.inductiveautomation.ignition.gateway.opcua.server.api.Device;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceContext;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceSettingsRecord;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceType;
import com.zentevo.deviceMirroring.records.ZentevoVirtualMirroredDeviceSettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class ZentevoVirtualMirroredDeviceType extends DeviceType {

    /**
     * Shared instance whose allDevices map the manager reads for routing.
     */
    public static final ZentevoVirtualMirroredDeviceType INSTANCE = new ZentevoVirtualMirroredDeviceType();

    /**
     * A concurrent map, since both message handlers and device lifecycle callbacks read and write
     * it; a second device created with the same name replaces the earlier entry.
     */
    public Map<String, ZentevoVirtualMirroredDevice> allDevices = new ConcurrentHashMap<>();

    public static final String TYPE_ID = "UAZentevoVirtualMirroredDevice";

    public ZentevoVirtualMirroredDeviceType() {
        super(TYPE_ID, "ZentevoVirtualMirroredDevice.Meta.DisplayName", "ZentevoVirtualMirroredDevice.Meta.Description");
    }

    /**
     * The main record is cast to DeviceSettingsRecord to read the device name whose map entry is
     * removed.
     */
    @Override
    public void onRecordDestroyed(PersistenceSession session, PersistentRecord mainRecord, PersistentRecord subRecord) {
        super.onRecordDestroyed(session, mainRecord, subRecord);
        String deviceName = ((DeviceSettingsRecord)mainRecord).getName();
        allDevices.remove(deviceName);
    }

    public RecordMeta<? extends PersistentRecord> getSettingsRecordType() {
        return ZentevoVirtualMirroredDeviceSettings.META;
    }

    public ReferenceField<?> getSettingsRecordForeignKey() {
        return ZentevoVirtualMirroredDeviceSettings.DEVICE_SETTINGS;
    }

    @NotNull
    public Device createDevice(DeviceContext deviceContext, DeviceSettingsRecord deviceSettingsRecord) {
        ZentevoVirtualMirroredDeviceSettings settings = (ZentevoVirtualMirroredDeviceSettings) this.findProfileSettingsRecord(deviceContext.getGatewayContext(), deviceSettingsRecord);

        var dev = new ZentevoVirtualMirroredDevice(this, deviceContext, settings);
        allDevices.put(deviceSettingsRecord.getName(), dev);

        return dev;
    }
}

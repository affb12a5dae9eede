/*
 * Translates device-mirroring messages into changes on this gateway. Add and remove messages
 * create or delete the device settings record and its type-specific settings sub-record inside a
 * persistence session, then notify the persistence interface. Status and tag-update messages act
 * only on device instances found by name in ZentevoVirtualMirroredDeviceType.INSTANCE.allDevices,
 * which createDevice fills. Tag values arrive as protobuf Variants and are converted into plain
 * Java values or Lists before they are passed to updateTag.
 */
package com.zentevo.deviceMirroring.receiver.device;

import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceSession;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.ReferenceField;
import com.inductiveautomation.ignition.gateway.model.ExtensionPointType;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceSettingsRecord;
import com.inductiveautomation.ignition.gateway.opcua.server.api.ExtensionManager;
import com.inductiveautomation.ignition.gateway.web.models.KeyValue;
import com.zentevo.deviceMirroring.proto.OpcDeviceAdd;
import com.zentevo.deviceMirroring.proto.OpcDeviceRemove;
import com.zentevo.deviceMirroring.proto.OpcDeviceStatus;
import com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates;
import com.zentevo.deviceMirroring.proto.TagUpdateBatch;
import com.zentevo.deviceMirroring.proto.TagValue;
import com.zentevo.deviceMirroring.proto.Variant;
import com.zentevo.deviceMirroring.proto.VariantList;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import simpleorm.dataset.SQuery;
import simpleorm.dataset.SRecordMeta;

/**
 * Applies add, remove, status and tag-update messages from an origin gateway to local device
 * records and to the running devices in ZentevoVirtualMirroredDeviceType.INSTANCE.
 */
public class ZentevoVirtualMirroredDeviceManager {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final GatewayContext context;

    public ZentevoVirtualMirroredDeviceManager(GatewayContext context) {
        this.context = context;
    }

    /**
     * The existing-record check matches on name alone, so a device of any type that already has
     * this name stops the creation.
     */
    public void handleDeviceAdd(OpcDeviceAdd msg, String originGatewayName) {
        String deviceName = msg.getDeviceName();
        String deviceTypeStr = ZentevoVirtualMirroredDeviceType.TYPE_ID;

        ExtensionManager extensionManager = context.getModuleServicesManager().getService(ExtensionManager.class);
        // The extension point supplies both the settings record type and the foreign key field
        // used to link the sub-record.
        ExtensionPointType deviceTypeExt = extensionManager.getExtensionPoint(deviceTypeStr);
        if (deviceTypeExt == null) {
            logger.error("Could not find DeviceType '{}'. Cannot create device '{}'.", deviceTypeStr, deviceName);
            return;
        }
        RecordMeta<?> settingsMeta = deviceTypeExt.getSettingsRecordType();

        try (PersistenceSession session = context.getPersistenceInterface().getSession()) {
            var query = new SQuery<>(DeviceSettingsRecord.META).eq(DeviceSettingsRecord.NAME, deviceName);
            DeviceSettingsRecord deviceRecord = session.queryOne(query);

            if (deviceRecord == null) {
                DeviceSettingsRecord newRec = context.getPersistenceInterface().createNew(DeviceSettingsRecord.META);
                newRec.setName(deviceName);
                newRec.setType(deviceTypeStr);
                newRec.setEnabled(true);

                // A missing origin name or driver type is shown as "Unknown" in the generated
                // description.
                String gatewayNameStr = (originGatewayName != null) ? originGatewayName : "Unknown";
                String driverTypeStr = msg.hasDriverType() ? msg.getDriverType() : "Unknown";

                String description = String.format("Zentevo Virtual Mirrored Device - Origin gateway %s (%s driver)", gatewayNameStr, driverTypeStr);
                newRec.setDescription(description);

                if (settingsMeta != null) {
                    PersistentRecord settingsRecord = context.getPersistenceInterface().createNew(settingsMeta);
                    // The settings sub-record references the new main record, so both are
                    // committed together by the next call.
                    settingsRecord.setReference((ReferenceField) deviceTypeExt.getSettingsRecordForeignKey(), newRec);
                }
                session.commitAndDetachDataSet();
                // The session is closed explicitly so the commit is finished before listeners are
                // notified; try-with-resources closes it again on exit.
                session.close();
                context.getPersistenceInterface().notifyRecordAdded(newRec);

                logger.info("Created new mirrored device: {}", deviceName);
            } else {
                logger.debug("Device '{}' already exists. Skipping creation.", deviceName);
            }
        } catch (Exception e) {
            logger.error("Error adding device '{}'.", deviceName, e);
        }
    }

    /**
     * The query matches on both name and type, so a device with the same name but a different type
     * is never removed here.
     */
    public void handleDeviceRemove(OpcDeviceRemove msg) {
        String deviceName = msg.getDeviceName();
        String deviceTypeStr = ZentevoVirtualMirroredDeviceType.TYPE_ID;

        ExtensionManager extensionManager = context.getModuleServicesManager().getService(ExtensionManager.class);
        ExtensionPointType deviceTypeExt = extensionManager.getExtensionPoint(deviceTypeStr);
        if (deviceTypeExt == null) {
            logger.error("Could not find DeviceType '{}'. Cannot remove device '{}'.", deviceTypeStr, deviceName);
            return;
        }

        try (PersistenceSession session = context.getPersistenceInterface().getSession()) {
            var query = new SQuery<>(DeviceSettingsRecord.META)
                .eq(DeviceSettingsRecord.NAME, deviceName)
                .eq(DeviceSettingsRecord.TYPE, deviceTypeStr);
            DeviceSettingsRecord deviceRecord = session.queryOne(query);

            if (deviceRecord != null) {
                // The key is taken from the record before it is deleted, because
                // notifyRecordDeleted needs it afterwards.
                KeyValue key = new KeyValue(deviceRecord);
                RecordMeta<?> settingsMeta = deviceTypeExt.getSettingsRecordType();
                if (settingsMeta != null) {
                    // The sub-record is found through its DeviceSettingsId field matching the main
                    // record's ID, and it is deleted before the main record.
                    SQuery subQuery = new SQuery((SRecordMeta) settingsMeta).eq(settingsMeta.getField("DeviceSettingsId"), deviceRecord.getLong(DeviceSettingsRecord.ID));
                    PersistentRecord settingsRecord = session.queryOne(subQuery);
                    if (settingsRecord != null) {
                        settingsRecord.deleteRecord();
                    }
                }

                deviceRecord.deleteRecord();
                session.commitAndDetachDataSet();
                session.close();

                context.getPersistenceInterface().notifyRecordDeleted(DeviceSettingsRecord.META, key);
                // The running instance is dropped from the map right away. onRecordDestroyed may
                // remove it again, which does nothing on a missing key.
                ZentevoVirtualMirroredDeviceType.INSTANCE.allDevices.remove(deviceName);
                logger.info("Removed mirrored device: {}", deviceName);
            } else {
                logger.warn("Could not find device '{}' to remove. It may have already been deleted.", deviceName);
            }
        } catch (Exception e) {
            logger.error("Error removing device '{}'.", deviceName, e);
        }
    }

    /**
     * The status string is only stored on the running device; a device that is not in the map gets
     * a warning.
     */
    public void handleDeviceStatus(OpcDeviceStatus msg) {
        String deviceName = msg.getDeviceName();
        String deviceStatus = msg.getStatus();

        try {
            ZentevoVirtualMirroredDevice device = ZentevoVirtualMirroredDeviceType.INSTANCE.allDevices.get(deviceName);
            if (device != null) {
                device.setStatus(deviceStatus);
            } else {
                logger.warn("Received status for device '{}', but it is not currently running.", deviceName);
            }
        } catch (Exception e) {
            logger.error("Error setting status for device '{}'.", deviceName, e);
        }
    }

    public void handleDeviceTagUpdates(OpcDeviceTagUpdates msg) {
        String deviceName = msg.getDeviceName();
        ZentevoVirtualMirroredDevice device = ZentevoVirtualMirroredDeviceType.INSTANCE.allDevices.get(deviceName);
        if (device == null) {
            logger.warn("Received tag updates for device '{}', but it is not currently running.", deviceName);
            return;
        }

        // The full serialized size of the message is counted before any tag is applied, so the
        // byte rate includes messages whose updates later fail.
        device.addBytesReceived(msg.getSerializedSize());

        try {
            for (TagUpdateBatch batch : msg.getBatchesList()) {
                long timestamp = batch.getTimestampMillis();
                // Every update in a batch shares the batch timestamp, while each update carries
                // its own quality code.
                for (TagValue update : batch.getUpdatesList()) {
                    String nodeId = update.getNodeId();
                    int qualityCode = update.getQuality();
                    Object javaValue = convertFromVariant(update.getValue());

                    device.updateTag(nodeId, javaValue, qualityCode, timestamp);
                }
            }
        } catch (Exception e) {
            logger.error("Error processing tag updates for device '{}'.", deviceName, e);
        }
    }

    /**
     * Fields are checked in a fixed order and the first one set is returned. A Variant with none
     * set yields null, bytes become a byte[], and lists convert recursively into List<Object>,
     * which updateTag turns into arrays.
     */
    private Object convertFromVariant(Variant protoVariant) {
        if (protoVariant.hasBoolVal()) return protoVariant.getBoolVal();
        if (protoVariant.hasInt32Val()) return protoVariant.getInt32Val();
        if (protoVariant.hasInt64Val()) return protoVariant.getInt64Val();
        if (protoVariant.hasFloatVal()) return protoVariant.getFloatVal();
        if (protoVariant.hasDoubleVal()) return protoVariant.getDoubleVal();
        if (protoVariant.hasStringVal()) return protoVariant.getStringVal();
        if (protoVariant.hasBytesVal()) return protoVariant.getBytesVal().toByteArray();
        if (protoVariant.hasListVal()) return convertFromVariantList(protoVariant.getListVal());
        return null;
    }

    private List<Object> convertFromVariantList(VariantList protoList) {
        return protoList.getElementsList().stream().map(this::convertFromVariant).collect(Collectors.toList());
    }
}

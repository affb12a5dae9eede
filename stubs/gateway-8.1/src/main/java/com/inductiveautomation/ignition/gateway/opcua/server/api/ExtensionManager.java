// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opcua.server.api;

import com.inductiveautomation.ignition.gateway.model.ExtensionPointType;

/** The device types modules register with the internal OPC UA server. */
public interface ExtensionManager {
    void registerDeviceType(DeviceType deviceType);

    void unregisterDeviceType(DeviceType deviceType);

    /** The registered type with this id, or null. */
    ExtensionPointType getExtensionPoint(String typeId);
}

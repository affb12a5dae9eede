// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opcua.server.api;

import com.inductiveautomation.ignition.gateway.model.ExtensionPointType;

/** A kind of device: makes a Device from a device settings record. */
public abstract class DeviceType extends ExtensionPointType {
    protected DeviceType(String typeId, String nameKey, String descriptionKey) {
        super(typeId, nameKey, descriptionKey);
    }

    public abstract Device createDevice(DeviceContext deviceContext, DeviceSettingsRecord deviceSettingsRecord);
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opcua.server.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.inductiveautomation.ignition.gateway.config.ExtensionPoint;

/**
 * A device type: device resources whose profile.type is this type id become devices made here,
 * with the resource's "settings" section decoded as C.
 */
public abstract class DeviceExtensionPoint<C> extends ExtensionPoint<C> {
    private static final Gson GSON = new Gson();

    protected DeviceExtensionPoint(String typeId, String nameKey, String descriptionKey, Class<C> settingsType) {
        super(typeId, nameKey, descriptionKey, settingsType);
    }

    protected abstract Device createDevice(DeviceContext context, DeviceProfileConfig profileConfig, C settings);

    /** Called by the internal OPC UA server for each device resource of this type. */
    public Device newDevice(DeviceContext context, DeviceProfileConfig profileConfig, JsonElement settings) {
        C decoded = settings == null || settings.isJsonNull() ? null : GSON.fromJson(settings, getSettingsType());
        return createDevice(context, profileConfig, decoded);
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config;

/**
 * A kind of thing a module contributes to a host system (e.g. a device type), identified by a type id;
 * its settings are decoded into settingsType. The name and description keys name bundle entries the
 * host's config UI shows.
 */
public abstract class ExtensionPoint<T> {
    private final String typeId;
    private final Class<T> settingsType;

    protected ExtensionPoint(String typeId, String nameKey, String descriptionKey, Class<T> settingsType) {
        this.typeId = typeId;
        this.settingsType = settingsType;
    }

    public String getTypeId() {
        return typeId;
    }

    public Class<T> getSettingsType() {
        return settingsType;
    }
}

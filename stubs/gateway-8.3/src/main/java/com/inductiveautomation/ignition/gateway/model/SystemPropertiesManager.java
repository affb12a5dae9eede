// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.model;

import com.inductiveautomation.ignition.common.config.Property;

import java.util.Map;

/** The gateway's system properties (e.g. "SystemUID") and its name. */
public final class SystemPropertiesManager {
    private final String systemName;
    private final Map<String, Object> properties;

    public SystemPropertiesManager(String systemName, Map<String, Object> properties) {
        this.systemName = systemName;
        this.properties = Map.copyOf(properties);
    }

    /** The property's value; null when the gateway has none by that name. */
    public Object getPropertyValue(Property<?> property) {
        return properties.get(property.getName());
    }

    public String getSystemName() {
        return systemName;
    }
}

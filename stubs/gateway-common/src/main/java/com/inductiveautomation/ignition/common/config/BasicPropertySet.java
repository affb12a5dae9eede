// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BasicPropertySet implements PropertySet {
    private final Map<Property<?>, Object> values = new ConcurrentHashMap<>();

    @Override
    public <T> T get(Property<T> property) {
        return property.getType().cast(values.get(property));
    }

    @Override
    public <T> void set(Property<T> property, T value) {
        if (value == null) {
            values.remove(property);
        } else {
            values.put(property, value);
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

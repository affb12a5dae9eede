// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.config;

/** A named, typed key of a PropertySet. */
public final class Property<T> {
    private final String name;
    private final Class<T> type;

    public Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public String toString() {
        return name;
    }
}

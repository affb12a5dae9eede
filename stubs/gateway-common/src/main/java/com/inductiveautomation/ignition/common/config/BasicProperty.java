// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.config;

/** A property with a name and a value type; two with the same name are the same key. */
public final class BasicProperty<T> implements Property<T> {
    private final String name;
    private final Class<T> type;

    public BasicProperty(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Class<T> getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Property<?> other && name.equals(other.getName());
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.config;

/** Values by property. */
public interface PropertySet {
    <T> T get(Property<T> property);

    <T> void set(Property<T> property, T value);

    /** The value, or the given fallback when it is unset. */
    default <T> T getNonNull(Property<T> property, T fallback) {
        T value = get(property);
        return value == null ? fallback : value;
    }
}

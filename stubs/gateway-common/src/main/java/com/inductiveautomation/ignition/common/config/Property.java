// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.config;

/** A named, typed key of a PropertySet. */
public interface Property<T> {
    String getName();

    Class<T> getType();
}

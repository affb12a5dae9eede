// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config;

/** A resource with its config decoded into the type's config class. */
public record DecodedResource<T>(String name, boolean enabled, T config) {
}

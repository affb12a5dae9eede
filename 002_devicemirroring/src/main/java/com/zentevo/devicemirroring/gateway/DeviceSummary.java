/*
 * Holds one gateway OPC device's name, enabled flag, state and driver, with null strings turned
 * into empty text and the others trimmed.
 */
package com.zentevo.devicemirroring.gateway;

/**
 * Native gateway OPC device summary.
 */
public record DeviceSummary(
    String name,
    boolean enabled,
    String state,
    String driver
) {
    public DeviceSummary {
        name = normalize(name);
        state = normalize(state);
        driver = normalize(driver);
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}

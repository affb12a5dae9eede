/*
 * Holds one OPC UA connection's settings as an immutable value. It trims every string, copies the
 * settings map, and rejects a definition that lacks a name, discovery URL or endpoint URL.
 */
package com.zentevo.devicemirroring.gateway;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * OPC UA connection definition.
 */
public record ConnectionDefinition(
    String name,
    String description,
    String discoveryUrl,
    String endpointUrl,
    String securityPolicy,
    String securityMode,
    Map<String, Object> settings
) {
    /**
     * Normalizing runs before the checks, so a null or whitespace-only required field fails with
     * IllegalArgumentException rather than a NullPointerException. Description, policy and mode
     * may end up as empty text.
     */
    public ConnectionDefinition {
        name = normalize(name);
        description = normalize(description);
        discoveryUrl = normalize(discoveryUrl);
        endpointUrl = normalize(endpointUrl);
        securityPolicy = normalize(securityPolicy);
        securityMode = normalize(securityMode);
        // The copy keeps the caller's insertion order and is not affected by later changes to the
        // caller's map; null becomes an empty map.
        settings = settings == null
            ? Map.of()
            : Collections.unmodifiableMap(new LinkedHashMap<>(settings));
        if (name.isBlank()) {
            throw new IllegalArgumentException("OPC UA connection name is required.");
        }
        if (discoveryUrl.isBlank()) {
            throw new IllegalArgumentException("OPC UA discovery URL is required.");
        }
        if (endpointUrl.isBlank()) {
            throw new IllegalArgumentException("OPC UA endpoint URL is required.");
        }
    }

    public static ConnectionDefinition anonymous(String name, String description, String discoveryUrl, String endpointUrl) {
        return new ConnectionDefinition(
            name,
            description,
            discoveryUrl,
            endpointUrl,
            "None",
            "None",
            Map.of());
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}

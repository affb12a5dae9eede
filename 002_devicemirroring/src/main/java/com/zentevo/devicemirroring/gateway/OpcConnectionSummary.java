/*
 * Holds what the catalog reports about one gateway OPC connection. The constructor trims every
 * string, turns null into empty text, and keeps only the non-blank trimmed namespaces.
 */
package com.zentevo.devicemirroring.gateway;

import java.util.List;

/**
 * Native gateway OPC connection summary.
 */
public record OpcConnectionSummary(
    String name,
    boolean enabled,
    String state,
    String type,
    String discoveryUrl,
    String endpointUrl,
    List<String> namespaces
) {
    public OpcConnectionSummary {
        name = normalize(name);
        state = normalize(state);
        type = normalize(type);
        discoveryUrl = normalize(discoveryUrl);
        endpointUrl = normalize(endpointUrl);
        // Example: [" urn:a ", null, "  "] becomes ["urn:a"]. The result is an unmodifiable copy,
        // so later changes to the input list do not show.
        namespaces = namespaces == null
            ? List.of()
            : List.copyOf(namespaces.stream()
                .map(OpcConnectionSummary::normalize)
                .filter(namespace -> !namespace.isBlank())
                .toList());
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}

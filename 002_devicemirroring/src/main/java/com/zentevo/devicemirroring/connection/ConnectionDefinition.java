package com.zentevo.devicemirroring.connection;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Persistable metadata for a mirrored OPC connection definition.
 *
 * <p>
 * <strong>Thread-safety:</strong> immutable and safe to share across threads.
 * <p>
 * <strong>Lifecycle notes:</strong> values are loaded from and saved to the
 * gateway-backed config store by a definition store.
 */
public record ConnectionDefinition(
        String connectionName,
        String originGatewayName,
        List<String> namespaces) {
    /**
     * Null strings become "" and other strings are trimmed. Namespaces are trimmed, blanks dropped
     * and duplicates removed in first-seen order. For example, [" a", "b", "a ", ""] becomes ["a",
     * "b"].
     */
    public ConnectionDefinition(
            String connectionName,
            String originGatewayName,
            List<String> namespaces) {
        this.connectionName = normalize(connectionName);
        this.originGatewayName = normalize(originGatewayName);
        this.namespaces = normalizeNamespaces(namespaces);
    }

    private static List<String> normalizeNamespaces(List<String> namespaces) {
        if (namespaces == null || namespaces.isEmpty()) {
            return List.of();
        }

        LinkedHashSet<String> normalized = new LinkedHashSet<>();
        for (String namespace : namespaces) {
            String normalizedNamespace = normalize(namespace);
            if (!normalizedNamespace.isBlank()) {
                normalized.add(normalizedNamespace);
            }
        }
        // Unmodifiable copy, so later changes to the caller's list do not reach the record.
        return List.copyOf(normalized);
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}

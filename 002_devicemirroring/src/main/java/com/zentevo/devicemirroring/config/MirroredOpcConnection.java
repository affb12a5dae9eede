/*
 * Records a mirrored OPC connection as received from a sender: its name, the gateway that last
 * owned it, and its namespace URIs. The canonical constructor trims the names, turns null into
 * empty strings and cleans the namespace list. Every other constructor goes through it, so stored
 * values are normalized however the record was built.
 */
package com.zentevo.devicemirroring.config;

import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.Description;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.FormCategory;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.Label;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.Required;

import java.util.LinkedHashSet;
import java.util.List;

public record MirroredOpcConnection(@Label("Connection Name") @Description("Mirrored OPC connection name received from the sender gateway.")@FormCategory("Mirrored Connection") @Required(true) String connectionName, @Label("Origin Gateway Name") @Description("Sender gateway display name that last owned this mirrored OPC connection.")@FormCategory("Mirrored Connection") String originGatewayName, @Label("Namespaces") @Description("Mirrored OPC namespace URIs published by the sender gateway for this connection.")@FormCategory("Mirrored Connection") List<String> namespaces) {

    /**
     * Its empty connection name makes DEFAULT fail the connection name validator.
     */
    public static final MirroredOpcConnection DEFAULT = new MirroredOpcConnection("", "", List.of());

    public MirroredOpcConnection() {
        this(DEFAULT.connectionName, DEFAULT.originGatewayName, DEFAULT.namespaces);
    }

    public MirroredOpcConnection(String connectionName, String originGatewayName, List<String> namespaces) {
        this.connectionName = normalize(connectionName);
        this.originGatewayName = normalize(originGatewayName);
        this.namespaces = normalizeNamespaces(namespaces);
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getOriginGatewayName() {
        return originGatewayName;
    }

    public List<String> getNamespaces() {
        return namespaces;
    }

    /**
     * Trims each URI, drops blank or null entries and removes duplicates, keeping first-seen
     * order; the result is an unmodifiable list. For [" urn:a ", "urn:a", null, "urn:b"] it
     * returns [urn:a, urn:b]. Null or empty input gives an empty list.
     */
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

        return List.copyOf(normalized);
    }

    /**
     * Used for both the names and each namespace entry; trimming here is what lets " urn:a " and
     * "urn:a" collapse into one entry.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}

/*
 * Persists connection definitions as named gateway config resources through a resource handler,
 * one resource per connection. Listing skips disabled resources and sorts by connection name
 * ignoring case. Save and remove find a resource by its resource name or its configured connection
 * name, block on the handler's future and rethrow any failure as IllegalStateException.
 */
package com.zentevo.devicemirroring.connection;

import com.inductiveautomation.ignition.gateway.config.DecodedResource;
import com.inductiveautomation.ignition.gateway.config.NamedResourceHandler;
import com.zentevo.devicemirroring.config.MirroredOpcConnection;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class ResourceDefinitionStore implements DefinitionStore {
    private final NamedResourceHandler<MirroredOpcConnection> resourceHandler;

    public ResourceDefinitionStore(NamedResourceHandler<MirroredOpcConnection> resourceHandler) {
        this.resourceHandler = Objects.requireNonNull(resourceHandler, "handler");
    }

    @Override
    public List<ConnectionDefinition> listDefinitions() {
        return resourceHandler.getResources().stream()
                .filter(DecodedResource::enabled)
                .map(resource -> new ConnectionDefinition(
                        resource.config().connectionName(),
                        resource.config().originGatewayName(),
                        resource.config().namespaces()))
                .sorted(Comparator.comparing(ConnectionDefinition::connectionName, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    @Override
    public void saveDefinition(ConnectionDefinition definition) {
        // A null definition throws NullPointerException and a blank name throws
        // IllegalArgumentException; neither is wrapped.
        Objects.requireNonNull(definition, "definition");
        String connectionName = trimOrEmpty(definition.connectionName());
        if (connectionName.isBlank()) {
            throw new IllegalArgumentException("Mirrored OPC connection name is required.");
        }

        MirroredOpcConnection config = new MirroredOpcConnection(
                connectionName,
                definition.originGatewayName(),
                definition.namespaces());
        // An update keeps the resource's existing name, so a connection matched by its configured
        // name is modified in place rather than created a second time.
        Optional<DecodedResource<MirroredOpcConnection>> existing = findResource(connectionName);
        try {
            if (existing.isPresent()) {
                // join waits for the write to finish, and any exception it throws is wrapped
                // below.
                resourceHandler.modify(existing.get().name(), config).join();
            } else {
                resourceHandler.create(toResourceName(connectionName), config).join();
            }
        } catch (Exception ex) {
            throw new IllegalStateException(
                    "Unable to persist mirrored OPC connection definition '" + connectionName + "'.",
                    ex);
        }
    }

    @Override
    public void removeDefinition(String connectionName) {
        String normalized = trimOrEmpty(connectionName);
        if (normalized.isBlank()) {
            return;
        }

        // A name with no matching resource is ignored; a delete failure leaves the lambda as
        // IllegalStateException.
        findResource(normalized).ifPresent(resource -> {
            try {
                resourceHandler.delete(resource.name()).join();
            } catch (Exception ex) {
                throw new IllegalStateException(
                        "Unable to remove mirrored OPC connection definition '" + normalized + "'.",
                        ex);
            }
        });
    }

    private Optional<DecodedResource<MirroredOpcConnection>> findResource(String connectionName) {
        String normalized = trimOrEmpty(connectionName);
        return resourceHandler.getResources().stream()
                .filter(resource -> matchesResource(resource, normalized))
                .findFirst();
    }

    /**
     * Both names are trimmed, and the comparison is exact and case-sensitive.
     */
    private static boolean matchesResource(DecodedResource<MirroredOpcConnection> resource, String connectionName) {
        return connectionName.equals(trimOrEmpty(resource.name()))
                || connectionName.equals(trimOrEmpty(resource.config().connectionName()));
    }

    private static String toResourceName(String connectionName) {
        String normalized = trimOrEmpty(connectionName)
                .replaceAll("[^A-Za-z0-9._-]", "_");
        if (normalized.isBlank()) {
            normalized = "mirrored-opc-connection";
        }
        return normalized + "-" + Integer.toUnsignedString(connectionName.hashCode(), 16);
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }
}

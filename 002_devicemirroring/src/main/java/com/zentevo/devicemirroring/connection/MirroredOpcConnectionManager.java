/*
 * Keeps one local OPC UA mirror server per trimmed connection name, each on its own port, and
 * registers a matching read-only client connection resource that points at that server's loopback
 * endpoint. addConnection and rehydrate reserve a port, start the server, register the resource
 * and only then put the server in the map; on failure they stop the server and release the port.
 * Desired statuses are stored apart from servers, so a status set before a server exists is
 * applied when that server is created. addConnection saves definitions to the definition store,
 * and restore reads them back.
 */
package com.zentevo.devicemirroring.connection;

import com.inductiveautomation.ignition.common.model.CommonContext;
import com.zentevo.devicemirroring.gateway.OpcUaConnectionManager;
import com.zentevo.devicemirroring.proto.OpcConnectionTagUpdates;
import com.zentevo.devicemirroring.runtime.StreamSummary;
import com.zentevo.devicemirroring.runtime.TagSnapshot;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic mirrored OPC connection manager.
 *
 * Creates local OPC UA servers that mirror tag paths and values published by
 * transmitting gateways.
 */
public class MirroredOpcConnectionManager implements MirrorConnectionService {
    /**
     * Upper bound on tries in allocatePort; after 100 failed or already-taken ports it throws.
     */
    private static final int MAX_PORT_ATTEMPTS = 100;

    private final Logger logger = LoggerFactory.getLogger(MirroredOpcConnectionManager.class);
    /**
     * Running servers keyed by trimmed connection name; an entry appears only after its server
     * started and its resource was registered.
     */
    private final ConcurrentMap<String, MirroredOpcConnectionServer> connections = new ConcurrentHashMap<>();
    /**
     * Desired status per trimmed name, kept even when no server exists so that a later add or
     * rehydrate can apply it; reset and removeAll clear it.
     */
    private final ConcurrentMap<String, String> statuses = new ConcurrentHashMap<>();
    /**
     * Ports reserved by allocatePort and not yet released; lets allocatePort reject a port the
     * operating system hands out again while a mirror server still holds it.
     */
    private final Set<Integer> allocatedPorts = ConcurrentHashMap.newKeySet();

    /**
     * Null until bind is called; while it is null, add and rehydrate log and return, and
     * removeConnection skips deleting the resource.
     */
    private volatile OpcUaConnectionManager connectionManager;
    /**
     * Never null, because setDefinitionStore falls back to the no-op store.
     */
    private volatile DefinitionStore definitionStore = DefinitionStore.defaultStore();

    /**
     * Each call replaces the manager with a new one built on the given context.
     */
    public void bind(CommonContext commonContext) {
        this.connectionManager = new OpcUaConnectionManager(commonContext);
    }

    public void setDefinitionStore(DefinitionStore definitionStore) {
        this.definitionStore = definitionStore == null ? DefinitionStore.defaultStore() : definitionStore;
    }

    /**
     * Mutators, setStatus among them, are synchronized with each other. applyTagUpdates and the
     * list methods are not, and rely on the concurrent maps.
     */
    @Override
    public synchronized void addConnection(
            String connectionName,
            List<String> namespaces,
            String originGatewayName) {
        // Names are trimmed here and in every lookup, so ' Line1 ' and 'Line1' address the same
        // entry; a null or blank name is ignored.
        String normalizedName = trimOrEmpty(connectionName);
        if (normalizedName.isBlank()) {
            return;
        }

        OpcUaConnectionManager manager = this.connectionManager;
        if (manager == null) {
            logger.warn(
                    "Ignoring mirrored OPC connection add for '{}' because the connection manager is not bound yet.",
                    normalizedName);
            return;
        }

        List<String> normalizedNamespaces = normalizeNamespaces(namespaces);
        MirroredOpcConnectionServer existing = connections.get(normalizedName);
        // An existing server is not restarted and keeps its port: only its namespaces are synced,
        // its definition is saved again and any stored status is re-applied.
        if (existing != null) {
            existing.syncNamespaces(normalizedNamespaces);
            persistDefinition(normalizedName, normalizedNamespaces, originGatewayName);
            String desiredStatus = statuses.get(normalizedName);
            if (desiredStatus != null) {
                existing.setStatus(desiredStatus);
            }
            return;
        }

        // allocatePort is called outside the try, so its IllegalStateException reaches the caller
        // instead of being logged.
        int port = allocatePort();
        MirroredOpcConnectionServer server = null;
        try {
            server = new MirroredOpcConnectionServer(normalizedName, port, normalizedNamespaces);
            server.start();

            // The resource is registered after the server started, so its endpoint names a
            // listening port; if replace throws, the catch stops the server and frees the port.
            manager.replace(buildResource(normalizedName, port, originGatewayName));

            String desiredStatus = statuses.get(normalizedName);
            if (desiredStatus != null) {
                server.setStatus(desiredStatus);
            }

            // The server enters the map only after every earlier step succeeded. persistDefinition
            // catches its own errors, so a store failure leaves the running server in place.
            connections.put(normalizedName, server);
            persistDefinition(normalizedName, normalizedNamespaces, originGatewayName);
        } catch (Exception ex) {
            if (server != null) {
                try {
                    server.stop();
                } catch (Exception ignored) {
                    // best effort cleanup
                }
            }
            // The catch also covers a failing constructor, when server is still null and only the
            // reserved port has to be released.
            allocatedPorts.remove(port);
            logger.warn("Unable to create mirrored OPC connection '{}'.", normalizedName, ex);
        }
    }

    /**
     * Recreates a server for each stored definition through rehydrate, which writes nothing back
     * to the store; a definition whose server already runs only has its namespaces synced.
     */
    @Override
    public synchronized void restore() {
        List<ConnectionDefinition> definitions = definitionStore.listDefinitions();
        if (definitions.isEmpty()) {
            return;
        }
        for (ConnectionDefinition definition : definitions) {
            rehydrate(definition);
        }
    }

    /**
     * Clears desired statuses and stops every server, but unlike removeAll it leaves stored
     * definitions and registered resources in place.
     */
    @Override
    public synchronized void reset() {
        statuses.clear();
        stopAll();
    }

    @Override
    public synchronized void removeConnection(String connectionName) {
        String normalizedName = trimOrEmpty(connectionName);
        if (normalizedName.isBlank()) {
            return;
        }

        // The desired status is dropped first, so a later add of the same name starts without the
        // old status.
        statuses.remove(normalizedName);
        MirroredOpcConnectionServer existing = connections.remove(normalizedName);
        if (existing != null) {
            try {
                existing.stop();
            } catch (Exception ex) {
                logger.warn("Unable to stop mirrored OPC UA server for '{}'.", normalizedName, ex);
            } finally {
                // Freed in finally so the port returns to the pool even when stop throws.
                allocatedPorts.remove(existing.getPort());
            }
        }

        // Resource deletion and definition removal run even when no server was found, so a name
        // known only to the store is still cleaned up; each failure is logged and does not stop
        // the next step.
        OpcUaConnectionManager manager = this.connectionManager;
        if (manager != null) {
            try {
                manager.delete(normalizedName);
            } catch (Exception ex) {
                logger.warn("Unable to remove mirrored OPC connection resource '{}'.", normalizedName, ex);
            }
        }
        removeDefinition(normalizedName);
    }

    @Override
    public synchronized void markDeleted(String connectionName) {
        String normalizedName = trimOrEmpty(connectionName);
        if (normalizedName.isBlank()) {
            return;
        }
        // Also stored as the desired status, so a server created later for this name is given the
        // status Deleted.
        statuses.put(normalizedName, "Deleted");
        MirroredOpcConnectionServer existing = connections.get(normalizedName);
        if (existing != null) {
            existing.markDeleted();
        }
    }

    @Override
    public synchronized void setStatus(
            String connectionName,
            String status) {
        String normalizedName = trimOrEmpty(connectionName);
        if (normalizedName.isBlank()) {
            return;
        }
        // A null status becomes an empty string and is stored and applied as such.
        String normalizedStatus = trimOrEmpty(status);
        statuses.put(normalizedName, normalizedStatus);
        MirroredOpcConnectionServer existing = connections.get(normalizedName);
        if (existing != null) {
            existing.setStatus(normalizedStatus);
        }
    }

    @Override
    public void applyTagUpdates(OpcConnectionTagUpdates updates) {
        if (updates == null) {
            return;
        }
        String connectionName = trimOrEmpty(updates.getConnectionName());
        if (connectionName.isBlank()) {
            return;
        }
        // Updates for a name with no running server are dropped with a debug log; they are not
        // buffered for a later add.
        MirroredOpcConnectionServer server = connections.get(connectionName);
        if (server == null) {
            logger.debug(
                    "Ignoring mirrored OPC connection tag updates for '{}' because no local mirror server is running.",
                    connectionName);
            return;
        }
        // Counted before the updates are applied, so the message size is recorded even if applying
        // it throws.
        server.addBytesReceived(updates.getSerializedSize());
        server.applyTagUpdates(updates);
    }

    @Override
    public List<StreamSummary> listConnections() {
        // Builds a fresh list sorted by server name ignoring case; for example 'beta' and 'Alpha'
        // come out as Alpha, beta, since the map itself has no order.
        return connections.values().stream()
                .map(connection -> new StreamSummary(
                        connection.getServerName(),
                        connection.getBytesPerSecond(),
                        connection.getNodeCount(),
                        connection.getStatus()))
                .sorted(Comparator.comparing(StreamSummary::name, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    @Override
    public List<TagSnapshot> listTags(String serverName) {
        MirroredOpcConnectionServer connection = connections.get(trimOrEmpty(serverName));
        return connection == null ? List.of() : connection.getSortedEntries();
    }

    /**
     * Collects names from running servers and from stored definitions, so a stored definition with
     * no server is still deleted, then removes each through removeConnection; the set keeps a name
     * found in both only once.
     */
    @Override
    public synchronized void removeAll() {
        LinkedHashSet<String> names = new LinkedHashSet<>(connections.keySet());
        for (ConnectionDefinition definition : definitionStore.listDefinitions()) {
            String connectionName = trimOrEmpty(definition.connectionName());
            if (!connectionName.isBlank()) {
                names.add(connectionName);
            }
        }

        for (String name : names) {
            removeConnection(name);
        }
        statuses.clear();
    }

    private com.zentevo.devicemirroring.gateway.ConnectionDefinition buildResource(
            String connectionName,
            int port,
            String originGatewayName) {
        String description = "Acme mirrored OPC connection";
        String normalizedOriginGateway = trimOrEmpty(originGatewayName);
        if (!normalizedOriginGateway.isBlank()) {
            description += " - Origin gateway " + normalizedOriginGateway;
        }

        String endpoint = "opc.tcp://127.0.0.1:" + port;
        return new com.zentevo.devicemirroring.gateway.ConnectionDefinition(
                connectionName,
                description,
                endpoint,
                endpoint,
                "None",
                "None",
                Map.of(
                        "READ_ONLY", true));
    }

    /**
     * Follows the creation path of addConnection with three differences: it never saves the
     * definition, an existing server gets no status re-applied, and a new server is first set
     * Offline and then overridden by any stored desired status.
     */
    private void rehydrate(ConnectionDefinition definition) {
        String normalizedName = trimOrEmpty(definition.connectionName());
        if (normalizedName.isBlank()) {
            return;
        }

        OpcUaConnectionManager manager = this.connectionManager;
        if (manager == null) {
            logger.warn(
                    "Unable to rehydrate mirrored OPC connection '{}' because the manager is not bound yet.",
                    normalizedName);
            return;
        }

        List<String> normalizedNamespaces = normalizeNamespaces(definition.namespaces());
        MirroredOpcConnectionServer existing = connections.get(normalizedName);
        if (existing != null) {
            existing.syncNamespaces(normalizedNamespaces);
            return;
        }

        int port = allocatePort();
        MirroredOpcConnectionServer server = null;
        try {
            server = new MirroredOpcConnectionServer(normalizedName, port, normalizedNamespaces);
            server.start();

            manager.replace(buildResource(normalizedName, port, definition.originGatewayName()));
            server.setStatus("Offline");

            String desiredStatus = statuses.get(normalizedName);
            if (desiredStatus != null) {
                server.setStatus(desiredStatus);
            }

            connections.put(normalizedName, server);
        } catch (Exception ex) {
            if (server != null) {
                try {
                    server.stop();
                } catch (Exception ignored) {
                    // best effort cleanup
                }
            }
            allocatedPorts.remove(port);
            logger.warn("Unable to rehydrate mirrored OPC connection '{}'.", normalizedName, ex);
        }
    }

    /**
     * The map is copied and cleared before stopping, so lookups made during the stops no longer
     * find these servers; each port is freed even when stop throws.
     */
    private void stopAll() {
        List<MirroredOpcConnectionServer> values = new ArrayList<>(connections.values());
        connections.clear();
        for (MirroredOpcConnectionServer connection : values) {
            try {
                connection.stop();
            } catch (Exception ex) {
                logger.warn("Unable to stop mirrored OPC UA server '{}'.", connection.getServerName(), ex);
            } finally {
                allocatedPorts.remove(connection.getPort());
            }
        }
    }

    /**
     * Store errors are logged and not rethrown, so a persistence failure does not undo a server
     * that is already running.
     */
    private void persistDefinition(
            String connectionName,
            List<String> namespaces,
            String originGatewayName) {
        try {
            definitionStore.saveDefinition(new ConnectionDefinition(connectionName, originGatewayName, namespaces));
        } catch (Exception ex) {
            logger.warn("Unable to persist mirrored OPC connection definition '{}'.", connectionName, ex);
        }
    }

    private void removeDefinition(String connectionName) {
        try {
            definitionStore.removeDefinition(connectionName);
        } catch (Exception ex) {
            logger.warn("Unable to remove mirrored OPC connection definition '{}'.", connectionName, ex);
        }
    }

    /**
     * Binds port 0 so the operating system picks a free port, closes the socket at once, and keeps
     * the port only when add succeeds; a port that is already reserved, or a bind that throws,
     * uses up one of the 100 tries.
     */
    private int allocatePort() {
        for (int attempt = 0; attempt < MAX_PORT_ATTEMPTS; attempt++) {
            try (ServerSocket socket = new ServerSocket(0)) {
                int port = socket.getLocalPort();
                if (port > 0 && allocatedPorts.add(port)) {
                    return port;
                }
            } catch (Exception ignored) {
                // Try again.
            }
        }
        throw new IllegalStateException("Unable to allocate a local port for the mirrored OPC UA server.");
    }

    /**
     * Trims each namespace, drops blanks and removes duplicates while keeping first-seen order;
     * for example [' a', 'b', 'a ', ''] becomes [a, b].
     */
    private static List<String> normalizeNamespaces(List<String> namespaces) {
        if (namespaces == null || namespaces.isEmpty()) {
            return List.of();
        }
        LinkedHashSet<String> normalized = new LinkedHashSet<>();
        for (String namespace : namespaces) {
            String normalizedNamespace = trimOrEmpty(namespace);
            if (!normalizedNamespace.isBlank()) {
                normalized.add(normalizedNamespace);
            }
        }
        return List.copyOf(normalized);
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }
}

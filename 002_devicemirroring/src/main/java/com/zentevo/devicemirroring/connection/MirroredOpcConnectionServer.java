/*
 * Runs one Milo OPC UA server on the loopback address for a single mirrored connection, and writes
 * incoming tag updates into the namespaces it hosts. The constructor builds the server and starts
 * a namespace for each configured key, and start must then be called to open the port.
 * applyTagUpdates parses each node id and resolves its namespace in one of two ways: by an nsu=
 * URI, creating the namespace if needed, or by an index into the current key list. It then writes
 * the value and stores a snapshot that getSortedEntries lists. markDeleted later rewrites every
 * stored path with a null value and out-of-service quality, while byte counts feed a rate that is
 * only recomputed when read.
 */
package com.zentevo.devicemirroring.connection;

import com.zentevo.devicemirroring.convert.FileTimeConverter;
import com.zentevo.devicemirroring.convert.ProtoVariantConverter;
import com.zentevo.devicemirroring.proto.OpcConnectionTagUpdates;
import com.zentevo.devicemirroring.proto.TagUpdateBatch;
import com.zentevo.devicemirroring.proto.TagValue;
import com.zentevo.devicemirroring.runtime.MirrorValues;
import com.zentevo.devicemirroring.runtime.TagSnapshot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.milo.opcua.sdk.server.EndpointConfig;
import org.eclipse.milo.opcua.sdk.server.ManagedNamespaceWithLifecycle;
import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.OpcUaServerConfig;
import org.eclipse.milo.opcua.sdk.server.identity.AnonymousIdentityValidator;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.transport.TransportProfile;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.eclipse.milo.opcua.stack.transport.server.OpcServerTransportFactory;
import org.eclipse.milo.opcua.stack.transport.server.tcp.OpcTcpServerTransport;
import org.eclipse.milo.opcua.stack.transport.server.tcp.OpcTcpServerTransportConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns one Milo server and the OPC UA namespaces backing a single mirrored OPC UA connection.
 */
public class MirroredOpcConnectionServer {

    private final Logger logger;
    private final String serverName;
    private final int port;
    private final OpcUaServer server;
    /**
     * Keyed by the trimmed configured key or by a namespace URI taken from an nsu= node id; both
     * kinds share this map.
     */
    private final Map<String, MirroredOpcConnectionNamespace> namespaces = new ConcurrentHashMap<>();
    /**
     * Holds one snapshot per path, stored only after the namespace accepts the write.
     */
    private final Map<String, TagSnapshot> entries = new ConcurrentHashMap<>();
    /**
     * Gets every non-blank path seen, including paths that fail to parse or resolve, so
     * getNodeCount can be larger than the number of entries.
     */
    private final Set<String> nodeIds = ConcurrentHashMap.newKeySet();
    private final AtomicLong totalBytesReceived = new AtomicLong();

    /**
     * The position of each key is the namespace index used for ns=-style node ids; the list is
     * replaced as a whole, never changed in place.
     */
    private volatile List<String> namespaceKeys = List.of();
    private volatile String status = "Created";
    /**
     * lastRateBytes, lastRateTime and bytesPerSecond hold the last rate sample and are only
     * updated inside synchronized getBytesPerSecond.
     */
    private volatile long lastRateBytes;
    private volatile long lastRateTime = System.currentTimeMillis();
    private volatile double bytesPerSecond;

    /**
     * The name is trimmed before it is used in the logger name and the application URI, and the
     * namespaces are started before the server itself is started.
     */
    public MirroredOpcConnectionServer(String serverName, int port, List<String> namespaceKeys) {
        this.serverName = normalize(serverName);
        this.port = port;
        this.logger = LoggerFactory.getLogger(MirroredOpcConnectionServer.class.getName() + this.serverName);
        this.server = new OpcUaServer(createServerConfig(this.serverName, port), createTransportFactory());
        syncNamespaces(namespaceKeys);
    }

    public void start() {
        try {
            // Blocks until the startup future completes; any failure is rethrown as
            // IllegalStateException with the server name.
            server.startup().get();
            logger.info("Mirrored OPC UA server '{}' started on port {}.", serverName, port);
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to start mirrored OPC UA server '" + serverName + "'.", exception);
        }
    }

    public void stop() {
        try {
            // Namespaces are shut down before the server; any exception in this block is logged,
            // not rethrown.
            for (ManagedNamespaceWithLifecycle namespace : namespaces.values()) {
                namespace.shutdown();
            }
            namespaces.clear();
            entries.clear();
            server.shutdown().get();
            logger.info("Mirrored OPC UA server '{}' stopped.", serverName);
        } catch (Exception exception) {
            logger.warn("Unable to stop mirrored OPC UA server '{}'.", serverName, exception);
        }
    }

    /**
     * Synchronized so that concurrent reconfigurations do not interleave their create and remove
     * passes. The key list is published first, so index lookups use the new order at once. Missing
     * namespaces are then created and started, and any map key absent from the new list is shut
     * down. This includes namespaces that resolveNamespace created from a URI, so those are
     * dropped on the next sync unless that URI is also a configured key. Example: [" a ", "b",
     * "a"] becomes [a, b].
     */
    public synchronized void syncNamespaces(List<String> desiredNamespaceKeys) {
        List<String> normalizedDesired = normalizeAll(desiredNamespaceKeys);
        namespaceKeys = normalizedDesired;

        for (String namespaceKey : normalizedDesired) {
            namespaces.computeIfAbsent(namespaceKey, key -> {
                MirroredOpcConnectionNamespace namespace = new MirroredOpcConnectionNamespace(server, key);
                namespace.startup();
                return namespace;
            });
        }

        // Stale keys are collected first, then removed and shut down in a second pass.
        List<String> staleNamespaceKeys = new ArrayList<>();
        for (String namespaceKey : namespaces.keySet()) {
            if (!normalizedDesired.contains(namespaceKey)) {
                staleNamespaceKeys.add(namespaceKey);
            }
        }

        for (String namespaceKey : staleNamespaceKeys) {
            MirroredOpcConnectionNamespace namespace = namespaces.remove(namespaceKey);
            if (namespace != null) {
                namespace.shutdown();
            }
        }
    }

    public void applyTagUpdates(OpcConnectionTagUpdates updates) {
        // A null message is ignored; an empty batch list writes nothing.
        if (updates == null) {
            return;
        }

        for (TagUpdateBatch batch : updates.getBatchesList()) {
            // One timestamp per batch, converted by FileTimeConverter, applies to every value in
            // that batch.
            long timestamp = FileTimeConverter.toUnixMillis(batch.getTimestampMillis());
            for (TagValue value : batch.getUpdatesList()) {
                String path = normalize(value.getNodeId());
                if (path.isBlank()) {
                    continue;
                }

                nodeIds.add(path);

                ParsedNodeId parsedNodeId = ParsedNodeId.parse(path);
                if (parsedNodeId == null) {
                    logger.debug("Unable to parse mirrored OPC node id '{}'.", path);
                    continue;
                }

                MirroredOpcConnectionNamespace namespace = resolveNamespace(parsedNodeId);
                if (namespace == null) {
                    logger.debug("Unable to resolve mirrored OPC namespace for '{}'.", path);
                    continue;
                }

                // A value without a variant is written as null, which keeps the quality and
                // timestamp update.
                Object decodedValue = value.hasValue() ? ProtoVariantConverter.fromVariant(value.getValue()) : null;
                // The quality is read as an unsigned 32-bit number, so an int of -2147483648
                // becomes 2147483648.
                long quality = Integer.toUnsignedLong(value.getQuality());
                if (namespace.writeValue(parsedNodeId.identifier, decodedValue, quality, timestamp)) {
                    entries.put(path, MirrorValues.snapshot(path, decodedValue, timestamp, quality));
                }
            }
        }
    }

    /**
     * Negative counts are clamped to zero so the running total never goes down.
     */
    public void addBytesReceived(long byteCount) {
        totalBytesReceived.addAndGet(Math.max(0, byteCount));
    }

    public String getServerName() {
        return serverName;
    }

    public int getPort() {
        return port;
    }

    public int getNodeCount() {
        return nodeIds.size();
    }

    /**
     * Recomputes the rate at most once per second and otherwise returns the previous figure, so
     * calls within the first second after construction return 0. Example: 5000 new bytes over 2000
     * ms gives (5000 / 2000) × 1000 = 2500 bytes per second. The double is truncated to a long on
     * return.
     */
    public synchronized long getBytesPerSecond() {
        long now = System.currentTimeMillis();
        long currentBytes = totalBytesReceived.get();
        long elapsed = now - lastRateTime;
        if (elapsed >= 1000) {
            long delta = Math.max(0, currentBytes - lastRateBytes);
            bytesPerSecond = ((double) delta / (double) elapsed) * 1000.0d;
            lastRateBytes = currentBytes;
            lastRateTime = now;
        }
        return (long) bytesPerSecond;
    }

    public void setStatus(String status) {
        this.status = normalize(status);
    }

    public String getStatus() {
        return status;
    }

    /**
     * Synchronized with syncNamespaces so that namespaces are not removed in the middle of the
     * pass.
     */
    public synchronized void markDeleted() {
        setStatus("Deleted");

        long timestamp = System.currentTimeMillis();
        long quality = MirrorValues.outOfServiceCode();
        // Copies the keys so the loop can put new snapshots into entries without iterating a
        // changing key set.
        List<String> keys = new ArrayList<>(entries.keySet());

        for (String path : keys) {
            ParsedNodeId parsedNodeId = ParsedNodeId.parse(path);
            if (parsedNodeId == null) {
                continue;
            }

            MirroredOpcConnectionNamespace namespace = resolveNamespace(parsedNodeId);
            if (namespace != null) {
                namespace.writeValue(parsedNodeId.identifier, null, quality, timestamp);
            }

            // The snapshot is replaced even when no namespace resolves, so the listing shows the
            // deleted state.
            entries.put(path, MirrorValues.snapshot(path, null, timestamp, quality));
        }
    }

    public List<TagSnapshot> getSortedEntries() {
        // Sorts by path while ignoring case and returns a new list; the map itself stays
        // unordered.
        return entries.values().stream()
                .sorted(Comparator.comparing(TagSnapshot::path, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    /**
     * A non-blank URI picks or creates the namespace with that URI as its key. Otherwise the index
     * is looked up in the current key list: with keys [a, b], ns=1 resolves to b, while ns=2 or -1
     * gives null.
     */
    private MirroredOpcConnectionNamespace resolveNamespace(ParsedNodeId parsedNodeId) {
        if (parsedNodeId.namespaceUri != null && !parsedNodeId.namespaceUri.isBlank()) {
            return namespaces.computeIfAbsent(parsedNodeId.namespaceUri, namespaceUri -> {
                MirroredOpcConnectionNamespace namespace = new MirroredOpcConnectionNamespace(server, namespaceUri);
                namespace.startup();
                return namespace;
            });
        }

        int namespaceIndex = parsedNodeId.namespaceIndex;
        if (namespaceIndex >= 0 && namespaceIndex < namespaceKeys.size()) {
            return namespaces.get(namespaceKeys.get(namespaceIndex));
        }

        return null;
    }

    private static OpcUaServerConfig createServerConfig(String serverName, int port) {
        String applicationUri = "urn:zentevo:mirror:connection:" + normalize(serverName);
        Set<EndpointConfig> endpoints = Set.of(
                EndpointConfig.newBuilder()
                        .setBindAddress("127.0.0.1")
                        .setHostname("127.0.0.1")
                        .setPath("")
                        .setBindPort(port)
                        .setTransportProfile(TransportProfile.TCP_UASC_UABINARY)
                        .setSecurityPolicy(SecurityPolicy.None)
                        .setSecurityMode(MessageSecurityMode.None)
                        .build(),
                EndpointConfig.newBuilder()
                        .setBindAddress("127.0.0.1")
                        .setHostname("127.0.0.1")
                        .setPath("/discovery")
                        .setBindPort(port)
                        .setTransportProfile(TransportProfile.TCP_UASC_UABINARY)
                        .setSecurityPolicy(SecurityPolicy.None)
                        .setSecurityMode(MessageSecurityMode.None)
                        .build()
        );

        return OpcUaServerConfig.builder()
                .setApplicationName(LocalizedText.english("Zentevo Mirrored OPC Server: " + normalize(serverName)))
                .setApplicationUri(applicationUri)
                .setProductUri("urn:zentevo:device-mirroring")
                .setEndpoints(endpoints)
                .setIdentityValidator(AnonymousIdentityValidator.INSTANCE)
                .build();
    }

    private static OpcServerTransportFactory createTransportFactory() {
        // Only the binary TCP profile gets a transport; any other profile requested by the server
        // throws IllegalArgumentException.
        return profile -> {
            if (profile == TransportProfile.TCP_UASC_UABINARY) {
                return new OpcTcpServerTransport(OpcTcpServerTransportConfig.newBuilder().build());
            }
            throw new IllegalArgumentException("Unsupported transport profile: " + profile);
        };
    }

    /**
     * Trims each key, drops blank ones and removes duplicates while keeping first-seen order, then
     * returns an unmodifiable list; null or empty input gives an empty list.
     */
    private static List<String> normalizeAll(List<String> namespaceKeys) {
        if (namespaceKeys == null || namespaceKeys.isEmpty()) {
            return List.of();
        }

        LinkedHashSet<String> normalized = new LinkedHashSet<>();
        for (String namespaceKey : namespaceKeys) {
            String value = normalize(namespaceKey);
            if (!value.isBlank()) {
                normalized.add(value);
            }
        }

        return List.copyOf(normalized);
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Holds the identifier part of a node id, plus either a namespace URI or a namespace index;
     * the index is -1 when a URI was given.
     */
    static final class ParsedNodeId {
        private final Object identifier;
        private final String namespaceUri;
        private final int namespaceIndex;

        private ParsedNodeId(Object identifier, String namespaceUri, int namespaceIndex) {
            this.identifier = identifier;
            this.namespaceUri = namespaceUri;
            this.namespaceIndex = namespaceIndex;
        }

        /**
         * Returns null for blank text. Text in the form nsu=<uri>;<id> is split at the first
         * semicolon, and the rest is parsed by Milo. For example, nsu=urn:x;s=Tag1 gives URI urn:x
         * and identifier Tag1, and a semicolon inside the URI would be taken as the separator. Any
         * other text is parsed whole as a Milo node id and keeps its namespace index.
         */
        static ParsedNodeId parse(String nodeId) {
            String normalized = normalize(nodeId);
            if (normalized.isBlank()) {
                return null;
            }

            try {
                if (normalized.startsWith("nsu=")) {
                    int semicolon = normalized.indexOf(';');
                    // Rejects an nsu= prefix with no semicolon, or with nothing after it, such as
                    // nsu=urn:x;.
                    if (semicolon < 0 || semicolon + 1 >= normalized.length()) {
                        return null;
                    }

                    String namespaceUri = normalized.substring(4, semicolon).trim();
                    NodeId parsed = NodeId.parse(normalized.substring(semicolon + 1));
                    return new ParsedNodeId(parsed.getIdentifier(), namespaceUri, -1);
                }

                NodeId parsed = NodeId.parse(normalized);
                return new ParsedNodeId(parsed.getIdentifier(), null, parsed.getNamespaceIndex().intValue());
            } catch (Exception ignored) {
                return null;
            }
        }
    }
}

/*
 * Runs one local OPC UA server per mirrored sender and replays that sender's tag updates into it.
 * The constructor builds the Milo server and one MirroredManagedNameSpace per namespace URI.
 * handleTagUpdates decodes each protobuf value and resolves its namespace, either by URI or by the
 * sender's index through the list kept by updateNamespaces. It then hands the value to that
 * namespace's updateTag. Distinct tag ids and received bytes are counted alongside to report a
 * throughput rate, and shutdown stops every namespace before the server.
 */
package com.zentevo.deviceMirroring.receiver.opcconnection;

import com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates;
import com.zentevo.deviceMirroring.proto.TagUpdateBatch;
import com.zentevo.deviceMirroring.proto.TagValue;
import com.zentevo.deviceMirroring.proto.Variant;
import com.zentevo.deviceMirroring.proto.VariantList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.api.config.OpcUaServerConfig;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.transport.TransportProfile;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.eclipse.milo.opcua.stack.server.EndpointConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MirroredOpcUaServer {

    private final Logger logger;
    private OpcUaServer server;
    private final String serverName;
    private final int port;

    // The sender's namespace list: ordered [index] -> [uri]
    private List<String> originalNamespaceList = new ArrayList<>();

    /**
     * Holds one namespace per URI, so several sender indices carrying the same URI share it.
     */
    private final Map<String, MirroredManagedNameSpace> namespacesByUri = new ConcurrentHashMap<>();
    /**
     * Every node-id string seen in an update, including ones that later fail to parse, so
     * getTagCount counts distinct strings rather than nodes.
     */
    private final Set<String> knownTags = ConcurrentHashMap.newKeySet();
    private final AtomicLong totalBytesReceived = new AtomicLong(0);
    /**
     * Sampling state for getBytesPerSecond, read and written only inside that synchronized method.
     */
    private long lastCalcTotalBytes = 0;
    private long lastCalcTime = System.currentTimeMillis();
    private double currentBytesPerSec = 0.0;

    public MirroredOpcUaServer(String serverName, int port, List<String> initialNamespaces) {
        this.serverName = serverName;
        this.port = port;
        this.logger = LoggerFactory.getLogger(getClass().getName() + "." + serverName);

        String applicationUri = "urn:zentevo:mirror:" + serverName;
        // When present, the first initial namespace URI replaces the default application URI.
        if (initialNamespaces != null && !initialNamespaces.isEmpty()) {
            applicationUri = initialNamespaces.get(0);
        }

        Set<EndpointConfiguration> endpoints = createEndpoints();

        OpcUaServerConfig config = OpcUaServerConfig.builder()
                .setEndpoints(endpoints)
                .setApplicationName(LocalizedText.english("Zentevo Mirrored Server: " + serverName))
                .setApplicationUri(applicationUri)
                .build();

        // Namespaces are created against this server before it starts, and updateNamespaces starts
        // each namespace as it is added.
        this.server = new OpcUaServer(config);

        // Initialize the namespace list with the provided URIs.
        // These URIs determine their index (e.g. [0]=FactoryA_NS1, [1]=FactoryA_NS2)
        updateNamespaces(initialNamespaces);
    }

    public void startup() {
        // Startup failures are logged and rethrown unchecked, so callers learn the server did not
        // start.
        try {
            server.startup();
            logger.info("Mirrored OPC-UA Server '{}' started on port {}.", serverName, port);
        } catch (Exception e) {
            logger.error("Failed to start Mirrored OPC-UA Server '{}'", serverName, e);
            throw new RuntimeException("Server startup failed", e);
        }
    }

    public void shutdown() {
        if (server != null) {
            try {
                // Namespaces are stopped before the server, and any exception is logged. server is
                // cleared either way, so a second call does nothing.
                for (MirroredManagedNameSpace namespace : namespacesByUri.values()) {
                    namespace.shutdown();
                }
                server.shutdown();
                logger.info("Mirrored OPC-UA Server '{}' stopped.", serverName);
            } catch (Exception e) {
                logger.error("Error stopping Mirrored OPC-UA Server '{}'", serverName, e);
            }
            server = null;
        }
    }

    /**
     * Updates the internal map of namespaces.
     * CRITICAL: This accepts the COMPLETE list of namespaces that the sender knows about.
     * The list index corresponds to the sender's NamespaceIndex.
     */
    public synchronized void updateNamespaces(List<String> newNamespaceList) {
        // A null list keeps the previous mapping.
        if (newNamespaceList == null) return;

        // Replace our local reference with the sender's full list,
        // so indices map one-to-one onto the sender's namespace indices.
        this.originalNamespaceList = new ArrayList<>(newNamespaceList);

        // URIs already known keep their namespace and nodes. Namespaces whose URI drops out of the
        // list stay in the map and keep serving, reachable only through nsu= ids.
        for (String uri : newNamespaceList) {
            if (!namespacesByUri.containsKey(uri)) {
                logger.info("Adding new namespace: {}", uri);
                MirroredManagedNameSpace newNs = new MirroredManagedNameSpace(server, uri);
                namespacesByUri.put(uri, newNs);
                // Started immediately so its root folder exists before any update is routed to it.
                newNs.startup();
            }
        }
    }

    public void handleTagUpdates(OpcConnectionTagUpdates msg) {
        for (TagUpdateBatch batch : msg.getBatchesList()) {
            // One timestamp per batch applies to every tag in it.
            long timestamp = batch.getTimestampMillis();

            for (TagValue update : batch.getUpdatesList()) {
                String fullNodeId = update.getNodeId();
                knownTags.add(fullNodeId);

                // Each tag has its own try, so a bad value or id is logged and the rest of the
                // batch still applies.
                try {
                    int qualityCode = update.getQuality();
                    Object javaValue = convertFromVariant(update.getValue());

                    ParsedTagId parsedId = ParsedTagId.parse(fullNodeId);

                    if (parsedId == null) {
                        logger.error("Failed to parse NodeId string: {}", fullNodeId);
                        continue;
                    }

                    MirroredManagedNameSpace namespace = null;

                    // nsu= ids route by URI, and all other ids route through the sender's index
                    // list. For example, "ns=2;s=Temp" uses the third URI passed to
                    // updateNamespaces.
                    if (parsedId.namespaceUri != null) {
                        namespace = namespacesByUri.get(parsedId.namespaceUri);
                        if (namespace == null) {
                            logger.warn("No namespace found for URI {}. Cannot update tag '{}'", parsedId.namespaceUri, fullNodeId);
                        }
                    } else {
                        namespace = getNamespaceForOriginalIndex(parsedId.namespaceIndex);
                        if (namespace == null) {
                            logger.warn("No namespace found for original index {}. Cannot update tag '{}'", parsedId.namespaceIndex, fullNodeId);
                        }
                    }

                    if (namespace != null) {
                        namespace.updateTag(parsedId.identifier, javaValue, qualityCode, timestamp);
                    }
                } catch (Exception e) {
                    logger.error("Failed to process tag update '{}' for server '{}'", fullNodeId, serverName, e);
                }
            }
        }
    }

    public void addBytesReceived(int byteCount) {
        totalBytesReceived.addAndGet(byteCount);
    }

    public int getTagCount() {return knownTags.size();}

    public synchronized long getBytesPerSecond() {
        long now = System.currentTimeMillis();
        long currentTotal = totalBytesReceived.get();
        // The rate is recomputed at most once per second and cached between calls. For example,
        // 3000 new bytes over 1500 ms gives 2000 B/s, and calls within the following second return
        // 2000 again.
        long timeDelta = now - lastCalcTime;

        if (timeDelta >= 1000) {
            long bytesDelta = currentTotal - lastCalcTotalBytes;
            // A shrinking total clamps to 0 rather than yielding a negative rate.
            if (bytesDelta < 0) bytesDelta = 0;

            currentBytesPerSec = ((double) bytesDelta / timeDelta) * 1000.0;

            lastCalcTime = now;
            lastCalcTotalBytes = currentTotal;
        }

        return (long) currentBytesPerSec;
    }

    private Object convertFromVariant(Variant protoVariant) {
        // The first set field, in this order, wins, and a Variant with none set yields null. Bytes
        // become byte[], and lists become a List<Object> converted element by element, which
        // updateTag later turns into a typed array.
        if (protoVariant.hasBoolVal()) return protoVariant.getBoolVal();
        if (protoVariant.hasInt32Val()) return protoVariant.getInt32Val();
        if (protoVariant.hasInt64Val()) return protoVariant.getInt64Val();
        if (protoVariant.hasFloatVal()) return protoVariant.getFloatVal();
        if (protoVariant.hasDoubleVal()) return protoVariant.getDoubleVal();
        if (protoVariant.hasStringVal()) return protoVariant.getStringVal();
        if (protoVariant.hasBytesVal()) return protoVariant.getBytesVal().toByteArray();
        if (protoVariant.hasListVal()) return convertFromVariantList(protoVariant.getListVal());
        return null;
    }

    private List<Object> convertFromVariantList(VariantList protoList) {
        return protoList.getElementsList().stream()
                .map(this::convertFromVariant)
                .collect(Collectors.toList());
    }

    /**
     * Uses the List Index to find the URI, then finds the Local Namespace in Milo.
     */
    public MirroredManagedNameSpace getNamespaceForOriginalIndex(int originalIndex) {
        // For the list [A, B], index 1 gives B's namespace, while index 2 or -1 logs a warning
        // with Known max 1 and returns null. Any index also returns null while the list is empty,
        // with Known max -1.
        if (originalIndex >= 0 && originalIndex < originalNamespaceList.size()) {
            String uri = originalNamespaceList.get(originalIndex);
            return namespacesByUri.get(uri);
        }
        logger.warn("Received tag update for out-of-bounds namespace index: {}. Known max: {}",
                originalIndex, originalNamespaceList.size() - 1);
        return null;
    }

    public int getPort() {return port;}

    public String getServerName() {return serverName;}

    private Set<EndpointConfiguration> createEndpoints() {
        Set<EndpointConfiguration> endpointConfig = new LinkedHashSet<>();

        // Binds and advertises localhost only: the gateway's own connection to this server is its
        // one client. Both endpoints share this port, the binary TCP transport and security mode
        // None.
        EndpointConfiguration.Builder baseConfig = EndpointConfiguration.newBuilder()
                .setBindAddress("localhost")
                .setHostname("localhost")
                .setSecurityMode(MessageSecurityMode.None)
                .setSecurityPolicy(SecurityPolicy.None)
                .setTransportProfile(TransportProfile.TCP_UASC_UABINARY)
                .setBindPort(port);

        // Both endpoints share one port and differ only by path: the empty path serves data and
        // /discovery serves discovery requests.
        EndpointConfiguration dataEndpoint = baseConfig.copy()
                .setPath("")
                .build();

        EndpointConfiguration discoveryEndpoint = baseConfig.copy()
                .setPath("/discovery")
                .build();

        endpointConfig.add(dataEndpoint);
        endpointConfig.add(discoveryEndpoint);

        return endpointConfig;
    }

    private static class ParsedTagId {
        /**
         * Result of parse. Either namespaceUri is set (nsu= form, with namespaceIndex -1), or
         * namespaceIndex holds the sender's non-negative index and namespaceUri is null.
         */
        final Object identifier;
        final String namespaceUri;
        final int namespaceIndex; // This is the Index in the SENDER's list (origin)

        private ParsedTagId(Object identifier, String namespaceUri, int namespaceIndex) {
            this.identifier = identifier;
            this.namespaceUri = namespaceUri;
            this.namespaceIndex = namespaceIndex;
        }

        static ParsedTagId parse(String nodeIdString) {
            try {
                // "nsu=urn:a;i=5" splits at the first ';' into the URI "urn:a" and "i=5". The
                // parsed identifier of "i=5" is UInteger 5, which later yields a numeric local
                // NodeId.
                if (nodeIdString.startsWith("nsu=")) {
                    int uriEnd = nodeIdString.indexOf(';');
                    // An nsu= prefix without a ';' has no identifier part and is rejected.
                    if (uriEnd == -1) return null;
                    String uri = nodeIdString.substring(4, uriEnd);
                    String identifierPart = nodeIdString.substring(uriEnd + 1);
                    NodeId idOnly = NodeId.parse(identifierPart);
                    Object identifier = idOnly.getIdentifier();
                    return new ParsedTagId(identifier, uri, -1);
                } else {
                    // "ns=2;s=Temp" gives identifier "Temp" and index 2, and an id without ns=
                    // gets index 0.
                    NodeId miloNodeId = NodeId.parse(nodeIdString);
                    return new ParsedTagId(miloNodeId.getIdentifier(), null, miloNodeId.getNamespaceIndex().intValue());
                }
            } catch (Exception e) {
                return null;
            }
        }
    }
}

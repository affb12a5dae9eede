/*
 * Keeps one change listener registered per allowed OPC connection and feeds their updates into the
 * batch processor's enqueue method. start reconciles the registered set against the gateway's
 * current connections and the settings. It adds listeners for newly allowed connections and
 * removes those no longer present or allowed, while stopAll removes them all. start and stopAll
 * are synchronized, but snapshots reads the concurrent map without the lock.
 */
package com.zentevo.devicemirroring.convert;

import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.opc.OpcConnectionManager;
import com.zentevo.devicemirroring.config.MirroringSettings;
import com.zentevo.devicemirroring.runtime.TagSnapshot;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subscribes to gateway OPC connections and forwards their values to the
 * mirroring batch processor.
 */
public class ConnectionTagSync {
    /**
     * Connections with these names are never mirrored here; DeviceTagSync looks up the same names
     * as the internal server.
     */
    private static final Set<String> INTERNAL_SERVER_NAMES = Set.of(
            "Ignition OPC-UA Server",
            "Ignition OPC UA Server");

    private final Logger logger = LoggerFactory.getLogger("com.zentevo.devicemirroring.tags.ConnectionTagSyncManager");
    private final GatewayContext context;
    private final ConnectionTagBatchProcessor batchProcessor;
    /**
     * Keyed by trimmed connection name; only listeners that attached successfully are stored.
     */
    private final Map<String, ConnectionListener> listeners = new ConcurrentHashMap<>();

    public ConnectionTagSync(GatewayContext context, ConnectionTagBatchProcessor batchProcessor) {
        this.context = Objects.requireNonNull(context, "gatewayContext");
        this.batchProcessor = Objects.requireNonNull(batchProcessor, "batchProcessor");
    }

    public synchronized void start(MirroringSettings settings) {
        // Null settings fall back to the defaults. If sending or OPC connection mirroring is off,
        // every listener is removed.
        MirroringSettings effectiveSettings = settings == null ? MirroringSettings.DEFAULT : settings;

        if (!effectiveSettings.isSending() || !effectiveSettings.isEnableOpcConnections()) {
            stopAll();
            return;
        }

        Set<String> activeConnections = new HashSet<>();
        for (OpcConnectionManager.ConfiguredConnection configuredConnection : context.getOpcManager().getConnections()) {
            String connectionName = configuredConnection == null || configuredConnection.resource() == null
                    ? ""
                    : trimName(configuredConnection.resource().name());

            // A null connection or resource yields an empty name, so this check skips it before
            // connection() is called below.
            if (connectionName.isBlank() || INTERNAL_SERVER_NAMES.contains(connectionName)) {
                continue;
            }

            if (configuredConnection.connection() == null || !isAllowed(connectionName, effectiveSettings)) {
                continue;
            }

            activeConnections.add(connectionName);
            // An existing listener is kept as is. If createListener returns null,
            // ConcurrentHashMap stores no entry, so the next start tries again.
            listeners.computeIfAbsent(connectionName, this::createListener);
        }

        // Walks a fixed copy of the keys so removals do not change the set being iterated.
        for (String connectionName : Set.copyOf(listeners.keySet())) {
            if (!activeConnections.contains(connectionName)) {
                removeListener(connectionName);
            }
        }
    }

    public synchronized void stopAll() {
        for (String connectionName : Set.copyOf(listeners.keySet())) {
            removeListener(connectionName);
        }
    }

    public List<TagSnapshot> snapshots(String connectionName) {
        ConnectionListener listener = listeners.get(trimName(connectionName));
        return listener == null ? List.of() : listener.snapshots();
    }

    private ConnectionListener createListener(String connectionName) {
        try {
            ConnectionListener listener = new ConnectionListener(context, connectionName, batchProcessor::enqueue);
            context.getOpcManager().getSubscriptionModel().addModelChangeListener(connectionName, listener);
            return listener;
        } catch (Exception e) {
            logger.warn("Unable to attach mirrored OPC connection tag listener to '{}'.", connectionName, e);
            return null;
        }
    }

    /**
     * Removing the map entry first means only one caller stops a given listener. A failed
     * unregistration is only logged at debug, and the listener is still stopped.
     */
    private void removeListener(String connectionName) {
        ConnectionListener listener = listeners.remove(connectionName);
        if (listener == null) {
            return;
        }

        try {
            context.getOpcManager().getSubscriptionModel().removeModelChangeListener(connectionName, listener);
        } catch (Exception e) {
            logger.debug("Unable to remove mirrored OPC connection tag listener from '{}'.", connectionName, e);
        }

        listener.stop();
    }

    /**
     * The blacklist wins over the whitelist, and an empty whitelist admits every name. For
     * example, whitelist {A} with blacklist {A} rejects A, while an empty whitelist with blacklist
     * {B} admits A and rejects B.
     */
    private static boolean isAllowed(String connectionName, MirroringSettings settings) {
        if (settings == null || !settings.isEnableOpcConnections()) {
            return false;
        }

        Set<String> allowedConnections = settings.getWhitelistedOpcConnectionSet();
        if (settings.getBlacklistedOpcConnectionSet().contains(connectionName)) {
            return false;
        }

        return allowedConnections.isEmpty() || allowedConnections.contains(connectionName);
    }

    private static String trimName(String value) {
        return value == null ? "" : value.trim();
    }
}

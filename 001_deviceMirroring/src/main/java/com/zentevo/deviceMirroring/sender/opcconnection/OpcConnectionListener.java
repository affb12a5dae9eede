/*
 * Mirrors the gateway's OPC server connection definitions to a receiver by sending protobuf add,
 * remove and status messages through SenderConnectionManager. The record-listener callbacks and
 * syncAllConnections keep connectionsPresent, a map from settings-record id to last known name and
 * status, and send adds or removes for names that pass isConnectionAllowed. Every add message also
 * carries the namespace array read live from that connection. run, scheduled by startup, compares
 * each live connection's state with the cached status and sends a status message only when it
 * differs. Until updateSettings supplies an enabled settings record, every connection is
 * disallowed, so no add or status message is sent.
 */
package com.zentevo.deviceMirroring.sender.opcconnection;

import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.opc.BasicServerNodeId;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IRecordListener;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceSession;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.opc.OPCServerSettingsRecord;
import com.inductiveautomation.ignition.gateway.opc.OpcConnection;
import com.inductiveautomation.ignition.gateway.web.models.KeyValue;
import com.zentevo.deviceMirroring.proto.OpcConnectionAdd;
import com.zentevo.deviceMirroring.proto.OpcConnectionRemove;
import com.zentevo.deviceMirroring.proto.OpcConnectionStatus;
import com.zentevo.deviceMirroring.proto.SenderPayload;
import com.zentevo.deviceMirroring.records.DeviceMirroringSettingsRecord;
import com.zentevo.deviceMirroring.sender.SenderConnectionManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import simpleorm.dataset.SQuery;

/**
 * Listens for OPC connection events and periodically checks connection status.
 * Sends connection lifecycle events (add/remove) and status changes to the receiver.
 */
public class OpcConnectionListener implements IRecordListener<OPCServerSettingsRecord>, Runnable {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    private final GatewayContext context;
    /**
     * Keyed by settings-record id rather than name, so a rename updates the same entry; holds the
     * status last reported for each connection, starting at "Unknown".
     */
    private final Map<Long, InternalOpcConnection> connectionsPresent;

    // Written by updateSettings, read by multiple threads
    private volatile DeviceMirroringSettingsRecord settings;
    /**
     * Names are added only by recordAdded, and only for connections that passed
     * isConnectionAllowed at that moment.
     */
    private final Set<String> mirroredConnectionNames = ConcurrentHashMap.newKeySet();

    /**
     * Connections with these exact names are skipped by every callback, the sync and the status
     * checker, and are also disallowed in isConnectionAllowed.
     */
    private static final Set<String> IGNORED_CONNECTIONS = Set.of(
            "Ignition OPC-UA Server",
            "Ignition OPC UA Server"
    );

    public OpcConnectionListener(GatewayContext context) {
        this.context = context;
        this.connectionsPresent = new ConcurrentHashMap<>();
    }

    /**
     * Updates the cached settings using a defensive copy.
     * @param settings The new settings to apply
     */
    public void updateSettings(DeviceMirroringSettingsRecord settings) {
        // Passing null makes isConnectionAllowed return false for every name, which stops adds and
        // status messages but not removes from recordDeleted.
        this.settings = settings == null ? null :
                DeviceMirroringSettingsRecord.copyFromPersistentRecord(settings);
    }

    /**
     * Checks if an OPC connection is allowed to be mirrored based on settings.
     * @param connectionName The name of the connection
     * @return true if the connection should be mirrored, false otherwise
     */
    private boolean isConnectionAllowed(String connectionName) {
        DeviceMirroringSettingsRecord current = this.settings; // Capture reference once
        if (current == null || !current.isEnableOpcConnections()) {
            return false;
        }

        // Checked here as well as in the callers, so a listed name is rejected even when it is on
        // the whitelist.
        if (IGNORED_CONNECTIONS.contains(connectionName)) {
            return false;
        }

        Set<String> whitelist = current.getWhiteListedOPCConnections();
        Set<String> blacklist = current.getBlackListedOpcConnections();
        // The blacklist wins over the whitelist: a name in both sets is rejected.
        if (blacklist != null && blacklist.contains(connectionName)) {
            return false;
        }

        // A null or empty whitelist allows every name not blacklisted; for example, with whitelist
        // {"A"}, "A" passes and "B" is rejected.
        return whitelist == null || whitelist.isEmpty() || whitelist.contains(connectionName);
    }

    public void startup() {
        // Both the initial delay and the rate are 10,000 ms, so the first status check runs about
        // 10 s after startup and then every 10 s; the class name is the owner key that shutdown
        // unregisters.
        this.context.getExecutionManager().registerAtFixedRateWithInitialDelay(
                this.getClass().getName(),
                "OpcConnectionStatusChecker",
                this,
                10_000, TimeUnit.MILLISECONDS,
                10_000);
        try {
            OPCServerSettingsRecord.META.addRecordListener(this);
        } catch (Exception e) {
            logger.error("Issue adding OPCServerSettingsRecord listener", e);
        }
    }

    public void shutdown() {
        this.context.getExecutionManager().unRegisterAll(this.getClass().getName());
        try {
            OPCServerSettingsRecord.META.removeRecordListener(this);
        } catch (Exception e) {
            logger.error("Issue removing OPCServerSettingsRecord listener", e);
        }
    }

    private void addOrUpdateConnection(long connectionId, String newName, String newStatus) {
        // compute runs the create-or-update atomically for the id, and an existing entry keeps its
        // object while its status is reset to newStatus.
        connectionsPresent.compute(connectionId, (id, existing) -> {
            if (existing == null) {
                return new InternalOpcConnection(newName, newStatus);
            } else {
                existing.setConnectionName(newName);
                existing.setStatus(newStatus);
                return existing;
            }
        });
    }

    /**
     * Searches by name, not id, and stops at the first match. Example: a cached "Unknown" and a
     * live "CONNECTED" give true, so one status message is sent; on the next tick both match, so
     * false and nothing is sent. A name not in the map also gives false.
     */
    private boolean changeConnectionStatus(String connectionName, String status) {
        for (Map.Entry<Long, InternalOpcConnection> entry : connectionsPresent.entrySet()) {
            if (entry.getValue().getConnectionName().equals(connectionName)) {
                if (entry.getValue().getStatus().equals(status)) {
                    return false;
                }
                entry.getValue().setStatus(status);
                return true;
            }
        }
        return false;
    }

    @Override
    public void recordUpdated(OPCServerSettingsRecord opcServerSettingsRecord) {
        if (IGNORED_CONNECTIONS.contains(opcServerSettingsRecord.getName())) {
            return;
        }
        // The old name is read before it is overwritten, so a rename can remove it on the receiver.
        InternalOpcConnection previous = connectionsPresent.get(opcServerSettingsRecord.getId());
        String previousName = previous == null ? null : previous.getConnectionName();
        // Resetting the status to "Unknown" means the next run finds a difference and reports the
        // current state again for the updated connection.
        addOrUpdateConnection(opcServerSettingsRecord.getId(), opcServerSettingsRecord.getName(), "Unknown");
        // Example: renaming "PLC1" to "PLC2" sends a remove for "PLC1" if that old name is still
        // allowed, then an add for "PLC2" below if the new name is allowed.
        if (previousName != null && !previousName.equals(opcServerSettingsRecord.getName())
                && isConnectionAllowed(previousName)) {
            sendConnectionRemove(previousName);
        }

        // Send update if connection is allowed, regardless of whether it was previously mirrored
        if (isConnectionAllowed(opcServerSettingsRecord.getName())) {
            sendConnectionAdd(opcServerSettingsRecord);
        }
    }

    @Override
    public void recordAdded(OPCServerSettingsRecord opcServerSettingsRecord) {
        if (IGNORED_CONNECTIONS.contains(opcServerSettingsRecord.getName())) {
            return;
        }
        addOrUpdateConnection(opcServerSettingsRecord.getId(), opcServerSettingsRecord.getName(), "Unknown");
        if (isConnectionAllowed(opcServerSettingsRecord.getName())) {
            sendConnectionAdd(opcServerSettingsRecord);
            mirroredConnectionNames.add(opcServerSettingsRecord.getName());
        }
    }

    public void recordDeleted(KeyValue keyValue) {
        // The map entry is removed whether or not the connection was ever mirrored, and a remove
        // is sent for any tracked, non-ignored name regardless of the current settings.
        InternalOpcConnection removedConnection = connectionsPresent.remove(keyValue.getAsLong());
        if (removedConnection != null && !IGNORED_CONNECTIONS.contains(removedConnection.getConnectionName())) {
            // Send remove message
            sendConnectionRemove(removedConnection.getConnectionName());
        }
    }

    /**
     * Fetches the namespace array (ns=0;i=2255) from an OPC connection.
     *
     * @param connectionName The name of the connection to query.
     * @return A list of namespace URIs, or an empty list on failure.
     */
    private List<String> fetchNamespaces(String connectionName) {
        try {
            OpcConnection connection = context.getOpcManager().getConnection(connectionName);
            // A connection that exists but is in any state other than CONNECTED is treated like a
            // missing one, so its add message goes out with no namespaces.
            if (connection == null || !connection.getState().equals(OpcConnection.State.CONNECTED)) {
                logger.warn("Cannot fetch namespaces: OPC connection '{}' is not available or connected.", connectionName);
                return Collections.emptyList();
            }

            // OPC-UA standard NodeId for the NamespaceArray property
            BasicServerNodeId nodeId = new BasicServerNodeId(connectionName, "ns=0;i=2255");

            List<QualifiedValue> results = connection.read(List.of(nodeId));

            if (!results.isEmpty()) {
                QualifiedValue qv = results.get(0);
                if (qv.getQuality().isGood() && qv.getValue() != null) {
                    Object value = qv.getValue();
                    // Any other value type, bad quality or null value falls through to the warning
                    // and an empty list.
                    if (value instanceof String[]) {
                        // Convert the returned array to a List<String>
                        return Arrays.asList((String[]) value);
                    }
                }
            }
            logger.warn("Failed to read namespace array from connection '{}'. Quality: {}",
                    connectionName, results.isEmpty() ? "N/A" : results.get(0).getQuality());

        } catch (Exception e) {
            logger.error("Error fetching namespaces for connection '{}'.", connectionName, e);
        }
        return Collections.emptyList();
    }

    /**
     * The namespace read happens synchronously on the calling thread before the message is built,
     * so a slow connection delays the listener callback or the sync.
     */
    private void sendConnectionAdd(OPCServerSettingsRecord rec) {
        if (rec == null) {
            return;
        }
        String connectionName = rec.getName();
        List<String> namespaces = fetchNamespaces(connectionName);

        OpcConnectionAdd.Builder addMsg = OpcConnectionAdd.newBuilder()
                .setConnectionName(connectionName)
                .addAllNamespaces(namespaces);

        SenderPayload payload = SenderPayload.newBuilder()
                .setConnectionAdd(addMsg)
                .build();

        // The payload is serialized to bytes here; how it is delivered is left to
        // SenderConnectionManager.
        SenderConnectionManager.get().sendDeviceData(payload.toByteArray());
    }

    private void sendConnectionRemove(String connectionName) {
        // Null or empty names are dropped silently so no remove is sent without a name.
        if (connectionName == null || connectionName.isEmpty()) {
            return;
        }

        OpcConnectionRemove.Builder removeMsg = OpcConnectionRemove.newBuilder()
                .setConnectionName(connectionName);

        SenderPayload payload = SenderPayload.newBuilder()
                .setConnectionRemove(removeMsg)
                .build();

        SenderConnectionManager.get().sendDeviceData(payload.toByteArray());
    }

    /**
     * The status string is whatever run derives from the connection state, for example the enum
     * name "CONNECTED".
     */
    private void sendConnectionStatusChange(String connectionName, String status) {
        OpcConnectionStatus.Builder statusMsg = OpcConnectionStatus.newBuilder()
                .setConnectionName(connectionName)
                .setStatus(status);

        SenderPayload payload = SenderPayload.newBuilder()
                .setConnectionStatus(statusMsg)
                .build();

        SenderConnectionManager.get().sendDeviceData(payload.toByteArray());
    }

    /**
     * Synchronizes all OPC connections at module start.
     * Queries the database directly and sends add messages for all allowed connections.
     */
    public void syncAllConnections() {
        // try-with-resources closes the session; an exception anywhere aborts the rest of the
        // loop, so later connections are neither cached nor sent.
        try (PersistenceSession session = context.getPersistenceInterface().getSession()) {
            SQuery<OPCServerSettingsRecord> query = new SQuery<>(OPCServerSettingsRecord.META);
            List<OPCServerSettingsRecord> connections = session.query(query);
            for (OPCServerSettingsRecord connection : connections) {
                if (IGNORED_CONNECTIONS.contains(connection.getName())) {
                    continue;
                }
                // Every non-ignored connection is cached, even when disallowed, so run and later
                // callbacks can find it by name or id.
                addOrUpdateConnection(connection.getId(), connection.getName(), "Unknown");
                if (!isConnectionAllowed(connection.getName())) continue;
                // The sync only sends adds; it sends no removes and no initial status, which the
                // periodic run provides once a state differs from "Unknown".
                sendConnectionAdd(connection);
            }
        } catch (Exception e) {
            logger.error("Error during initial connection sync at module start.", e);
        }
    }

    @Override
    public void run() {
        try {
            // Get all live connections directly from the OPC manager API
            List<OpcConnection> liveConnections = context.getOpcManager().getConnections();

            // Holds the map's monitor for the whole pass; the listener callbacks above do not lock
            // on it.
            synchronized (connectionsPresent) {
                for (OpcConnection connection : liveConnections) {
                    // The per-connection try lets one failing connection be logged and skipped
                    // while the others are still checked; the outer try covers a failure of
                    // getConnections itself.
                    try {
                        String connName = connection.getName();
                        // Live connections absent from connectionsPresent pass this check but
                        // changeConnectionStatus returns false for them, so they produce no
                        // message.
                        if (IGNORED_CONNECTIONS.contains(connName) || !isConnectionAllowed(connName)) {
                            continue;
                        }
                        String connStatus = connection.getState().toString();

                        if (changeConnectionStatus(connName, connStatus)) {
                            sendConnectionStatusChange(connName, connStatus);
                        }
                    } catch (Exception e) {
                        logger.warn("Error processing connection status for '{}'", connection.getName(), e);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Error in periodic connection status checker.", e);
        }
    }

    /**
     * Internal connection tracking class.
     */
    static class InternalOpcConnection {
        String connectionName;
        String status;

        public InternalOpcConnection(String connectionName, String status) {
            this.connectionName = connectionName;
            this.status = status;
        }

        public String getConnectionName() {
            return connectionName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setConnectionName(String connectionName) {
            this.connectionName = connectionName;
        }
    }
}

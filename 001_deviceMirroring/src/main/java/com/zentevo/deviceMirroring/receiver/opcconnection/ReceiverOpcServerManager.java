/*
 * Runs one local mirrored OPC-UA server for each connection name a Sender announces, and pairs
 * each one with an Ignition OPC connection record that points at it on localhost. An Add message
 * reserves a random free port, starts the server, writes the linked server-settings and
 * connection-settings records, and then indexes the server by record ID and by name. A Remove
 * message, a manual deletion of the record in the gateway, and shutdown all undo these steps. The
 * three maps (servers by ID, IDs by name, used ports) are shared state that each path updates
 * together. init must run before any Add or Remove, because both use the stored GatewayContext.
 */
package com.zentevo.deviceMirroring.receiver.opcconnection;

import com.inductiveautomation.ignition.common.script.JythonExecException;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IRecordListener;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceInterface;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceSession;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.opc.OPCServerSettingsRecord;
import com.inductiveautomation.ignition.gateway.web.models.KeyValue;
import com.zentevo.deviceMirroring.proto.OpcConnectionAdd;
import com.zentevo.deviceMirroring.proto.OpcConnectionRemove;
import com.zentevo.deviceMirroring.proto.OpcConnectionStatus;
import com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.util.collections.ConcurrentHashSet;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SQuery;

/**
 * Eager singleton that also listens for OPCServerSettingsRecord events, so a connection deleted in
 * the gateway stops its mirrored server.
 */
public class ReceiverOpcServerManager implements IRecordListener<OPCServerSettingsRecord> {

    /**
     * Edits to a record are ignored, so the mirrored server keeps its port and namespaces whatever
     * is changed in the gateway.
     */
    @Override
    public void recordUpdated(OPCServerSettingsRecord opcServerSettingsRecord) {
    }

    /**
     * Additions are ignored, including the ones this class announces itself; handleConnectionAdd
     * registers its servers in the maps directly.
     */
    @Override
    public void recordAdded(OPCServerSettingsRecord opcServerSettingsRecord) {

    }

    @Override
    public void recordDeleted(final KeyValue key) {
        // The key holds the record ID, the same Long used as the key of runningServersById.
        Long recordId = key.getAsLong();

        // Removing first makes this a no-op for a record this class has already dropped from its
        // maps, as handleConnectionRemove does before deleting the record, so a server is shut
        // down at most once on this path.
        MirroredOpcUaServer serverToShutdown = runningServersById.remove(recordId);

        if (serverToShutdown != null) {
            logger.info("Ignition OPC connection '{}' (ID: {}) was deleted manually. Stopping mirrored server.",
                    serverToShutdown.getServerName(), recordId);

            // Clearing the name and port entries lets a later Add for the same name create a fresh
            // record, and lets the port be drawn again.
            nameToIdMap.remove(serverToShutdown.getServerName());
            portUsed.remove(serverToShutdown.getPort());

            serverToShutdown.shutdown();
        }
    }

    private static final ReceiverOpcServerManager INSTANCE = new ReceiverOpcServerManager();
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Set by init; until then, every handler that reaches persistence would fail on a null
     * context.
     */
    private GatewayContext context;

    /**
     * Ports are drawn from the dynamic/private range 49152 to 65535.
     */
    private static final int PORT_RANGE_MIN = 49152;
    private static final int PORT_RANGE_MAX = 65535;

    // Primary store for running servers, keyed by the stable Ignition record ID
    private final Map<Long, MirroredOpcUaServer> runningServersById = new ConcurrentHashMap<>();
    // Lookup map to find the record ID by connection name for lookups from OPC messages
    private final Map<String, Long> nameToIdMap = new ConcurrentHashMap<>();
    /**
     * Holds only the ports this class has handed out, not whether the operating system has the
     * port free; entries are released on remove, on manual deletion and on a failed add.
     */
    private final Set<Integer> portUsed = new ConcurrentHashSet<>();

    private ReceiverOpcServerManager() {
    }

    public static ReceiverOpcServerManager get() {
        return INSTANCE;
    }

    public void init(GatewayContext context) {
        this.context = context;
        // A failure here is only logged, so the gateway keeps running but manual deletions no
        // longer stop mirrored servers.
        try {
            OPCServerSettingsRecord.META.addRecordListener(this);
        } catch (Exception e) {
            logger.error("Failed to add OPCServerSettingsRecord listener.", e);
        }
    }

    /**
     * Handles an incoming tag update message from the Sender.
     */
    public void handleConnectionTagUpdates(OpcConnectionTagUpdates msg) {
        String connectionName = msg.getConnectionName();
        // Looks the server up by name through the name-to-ID map and then the ID-to-server map.
        MirroredOpcUaServer server = getServer(connectionName);

        if (server == null) {
            logger.warn("Received tag updates for OPC connection '{}', but it is not currently running.", connectionName);
            return;
        }

        // Counts the serialized message size as received bytes before the server applies the
        // updates.
        server.addBytesReceived(msg.getSerializedSize());
        server.handleTagUpdates(msg);
    }

    /**
     * Called when an "Add" message is received for a new or existing opc server.
     */
    public synchronized void handleConnectionAdd(OpcConnectionAdd msg) {
        String connectionName = msg.getConnectionName();

        OPCServerSettingsRecord existingRecord = null;
        try {
            // Asks the gateway database, not the local maps, so that a record with this name is
            // found even when no server here owns it; if the query fails, the handler returns
            // without changing anything.
            var q = new SQuery<>(OPCServerSettingsRecord.META)
                    .eq(OPCServerSettingsRecord.Name, connectionName);
            existingRecord = context.getPersistenceInterface().queryOne(q);
        } catch (Exception e) {
            logger.error("Failed to query for existing OPC connection '{}'.", connectionName, e);
            return;
        }

        if (existingRecord != null) {
            // --- Connection already exists in Ignition ---
            if (nameToIdMap.containsKey(connectionName)) {
                logger.warn("Received 'Add' for OPC connection '{}' that already exists. Will update namespaces.", connectionName);
                MirroredOpcUaServer server = getServer(connectionName);
                if (server != null) {
                    server.updateNamespaces(msg.getNamespacesList());
                }
                return; // Done.
            }

            // --- Connection is orphaned. Delete it and start fresh. ---
            logger.warn("Found orphaned mirrored connection '{}'. Deleting and re-creating to ensure port control.", connectionName);
            // The record exists but no server here owns it, so it is deleted and the code falls
            // through to create a new record that points at a port from portUsed.
            removeIgnitionOpcConnection(connectionName);
        }

        // --- Create a NEW mirrored OPC connection ---
        MirroredOpcUaServer newServer = null;
        try {
            // The port is reserved in portUsed before startup, so concurrent callers cannot draw
            // it twice.
            final int uniquePort = generateUniquePort();
            newServer = new MirroredOpcUaServer(connectionName, uniquePort, msg.getNamespacesList());
            newServer.startup();

            String discoveryUrl = "opc.tcp://localhost:" + uniquePort;
            addIgnitionOpcConnection(connectionName, discoveryUrl);
            // Saves ReadOnly again and fires an update notification, which recordUpdated ignores.
            setIgnitionOpcConnectionAsReadOnly(connectionName);

            // Queried again by name because the add step does not return the sequence ID it
            // assigned.
            OPCServerSettingsRecord newRecord = context.getPersistenceInterface().queryOne(
                    new SQuery<>(OPCServerSettingsRecord.META)
                            .eq(OPCServerSettingsRecord.Name, connectionName)
            );

            if (newRecord == null) {
                throw new RuntimeException("Failed to query record immediately after creation.");
            }

            Long recordId = newRecord.getId();
            // The maps are filled only after the server, the records and the lookup have all
            // succeeded.
            runningServersById.put(recordId, newServer);
            nameToIdMap.put(connectionName, recordId);

            logger.info("Successfully created mirrored OPC-UA server and connection for '{}' (ID: {}) on port {}.",
                    connectionName, recordId, uniquePort);

        } catch (Exception e) {
            // This stops a started server, frees its port and deletes any half-created Ignition
            // connection, so a later Add starts from no record.
            logger.error("Failed to create mirrored OPC-UA server for '{}'.", connectionName, e);
            // newServer is null when the port draw or the constructor threw; otherwise the server
            // is shut down and its port freed.
            if (newServer != null) {
                newServer.shutdown();
                portUsed.remove(newServer.getPort());
            }
            // When no record was created yet, this only logs a warning.
            removeIgnitionOpcConnection(connectionName);
        }
    }

    public synchronized void handleConnectionRemove(OpcConnectionRemove msg) {
        String connectionName = msg.getConnectionName();

        // Removing by name first means a second Remove for the same name just logs that it was not
        // found.
        Long recordId = nameToIdMap.remove(connectionName);
        if (recordId == null) {
            logger.warn("Received 'Remove' for OPC connection '{}', but it was not found.", connectionName);
            return;
        }

        // The server leaves the ID map before its record is deleted, so the resulting
        // recordDeleted event finds nothing to shut down.
        MirroredOpcUaServer server = runningServersById.remove(recordId);
        if (server != null) {
            try {
                server.shutdown();
                removeIgnitionOpcConnection(connectionName);
                portUsed.remove(server.getPort());
                logger.info("Successfully removed mirrored OPC-UA server and connection for '{}'.", connectionName);
            } catch (Exception e) {
                logger.error("Error during removal of mirrored OPC-UA server '{}'.", connectionName, e);
            }
        }
    }

    /**
     * Handles status messages from the Sender.
     */
    public void handleConnectionStatus(OpcConnectionStatus msg) {
        // Status messages are only logged; they change no state.
        logger.info("Received status update from Sender for connection '{}': {}", msg.getConnectionName(), msg.getStatus());
    }

    public void shutdown() {
        logger.info("Shutting down all mirrored OPC-UA servers...");
        try {
            // The listener is removed first, so the record deletions made below do not come back
            // through recordDeleted.
            OPCServerSettingsRecord.META.removeRecordListener(this);
        } catch (Exception e) {
            logger.error("Failed to remove OPCServerSettingsRecord listener.", e);
        }
        shutdownAllServers();
    }

    public void shutdownAllServers() {
        // Iterates over a copy because each handleConnectionRemove call removes entries from
        // nameToIdMap.
        Set<String> serverNames = new ConcurrentHashSet<>(nameToIdMap.keySet());
        for (String serverName : serverNames) {
            // Each removal also deletes the Ignition records, so after shutdown none of the
            // mirrored connections remain in the gateway.
            handleConnectionRemove(OpcConnectionRemove.newBuilder().setConnectionName(serverName).build());
        }
        logger.info("All mirrored OPC-UA servers shut down.");
    }

    /**
     * Returns null when the name is unknown or when its ID no longer maps to a running server.
     */
    public MirroredOpcUaServer getServer(String connectionName) {
        Long recordId = nameToIdMap.get(connectionName);
        if (recordId == null) {
            return null;
        }
        return runningServersById.get(recordId);
    }

    public Collection<MirroredOpcUaServer> getAllServers() {
        // Returns a copy, so callers can iterate while servers are added or removed.
        return new ArrayList<>(runningServersById.values());
    }

    /**
     * Draws up to 100 random ports; the range spans 65535 - 49152 + 1 = 16384 ports, so nextInt
     * gives 0 to 16383 and adding 49152 maps that onto 49152 to 65535.
     */
    private int generateUniquePort() {
        Random rnd = new Random();
        int retries = 100;
        while (retries-- > 0) {
            int generatedPort = rnd.nextInt(PORT_RANGE_MAX - PORT_RANGE_MIN + 1) + PORT_RANGE_MIN;
            if (portUsed.add(generatedPort)) { // .add() returns true only if the port was not present
                return generatedPort;
            }
        }
        // Reached after 100 draws that all hit used ports; handleConnectionAdd catches it and
        // cleans up.
        throw new RuntimeException("Failed to find an available port in range.");
    }

    @SuppressWarnings("unchecked")
    private void setIgnitionOpcConnectionAsReadOnly(String connectionName) {
        try {
            var q = new SQuery<>(OPCServerSettingsRecord.META)
                    .eq(OPCServerSettingsRecord.Name, connectionName);

            OPCServerSettingsRecord record = context.getPersistenceInterface().queryOne(q);

            if (record != null) {
                record.setBoolean(OPCServerSettingsRecord.ReadOnly, true);
                context.getPersistenceInterface().save(record);
                context.getPersistenceInterface().notifyRecordUpdated(record);
                logger.info("Updated Opc server {} with readonly flag", connectionName);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void addIgnitionOpcConnectionWithoutPython(String connectionName, String description, String discoveryUrl, String endpointUrl, String securityPolicy, String securityMode) {
        try {
            // Refuses a name the OPC manager already has.
            if (context.getOpcManager().getConnection(connectionName) != null) {
                throw new IllegalStateException("Opc connection already exists: " + connectionName);
            }

            // valueOf throws on an unknown name; the only caller passes enum names, so the lookup
            // succeeds.
            final SecurityPolicy securityPolicyValue = SecurityPolicy.valueOf(securityPolicy);
            final MessageSecurityMode securityModeValue = MessageSecurityMode.valueOf(securityMode);

            PersistenceInterface pi = context.getPersistenceInterface();

            // The ID is drawn up front so it can link the connection record before either record
            // is saved.
            long seq = context.getLocalDBInterface().getSeq(OPCServerSettingsRecord.Id.getSeqName());
            OPCServerSettingsRecord serverSettingsRecord = pi.createNew(OPCServerSettingsRecord.META);
            serverSettingsRecord.setId(seq);
            serverSettingsRecord.setName(connectionName);
            serverSettingsRecord.setDescription(description);
            serverSettingsRecord.setBoolean(OPCServerSettingsRecord.ReadOnly, true);
            serverSettingsRecord.setType("com.inductiveautomation.OpcUaServerType");
            pi.save(serverSettingsRecord);


            String className = "com.inductiveautomation.ignition.gateway.opcua.client.connection.settings.OpcUaConnectionSettingsRecord";
            Class<?> dynamicClass = Class.forName(className);
            Field field = dynamicClass.getField("META");
            Object OpcUaConnectionSettingsMeta = field.get(null); // null because it's a static field

            // A raw RecordMeta cast is needed because the record type is only known at run time.
            PersistentRecord opcUaConnectionRecord = pi.createNew((RecordMeta<?>) OpcUaConnectionSettingsMeta);

            dynamicClass.getMethod("setServerSettingsId", long.class)
                    .invoke(opcUaConnectionRecord, seq);

            dynamicClass.getMethod("setDiscoveryUrl", String.class)
                    .invoke(opcUaConnectionRecord, discoveryUrl);

            dynamicClass.getMethod("setEndpointUrl", String.class)
                    .invoke(opcUaConnectionRecord, endpointUrl);

            dynamicClass.getMethod("setSecurityPolicy", SecurityPolicy.class)
                    .invoke(opcUaConnectionRecord, securityPolicyValue);

            dynamicClass.getMethod("setSecurityMode", MessageSecurityMode.class)
                    .invoke(opcUaConnectionRecord, securityModeValue);

            dynamicClass.getMethod("setVersion", int.class)
                    .invoke(opcUaConnectionRecord, 2);

            pi.save(opcUaConnectionRecord);

            pi.notifyRecordAdded(serverSettingsRecord);

        } catch (Exception e) {
            logger.error("Failed to add ignition opc connection to OPC UA server.", e);
            throw new RuntimeException(e);
        }
    }

    private synchronized void addIgnitionOpcConnection(String name, String discoveryUrl) throws JythonExecException {
        addIgnitionOpcConnectionWithoutPython(name,
                "Zentevo virtual mirrored OPC server - Added automatically",
                discoveryUrl,
                "",
                SecurityPolicy.None.name(),
                MessageSecurityMode.None.name());
    }

    /**
     * Returns true only when both linked records were found and deleted in one committed session;
     * otherwise it changes nothing and returns false.
     */
    private boolean removeIgnitionOpcConnectionWithoutPython(String name) {
        PersistenceInterface pi = context.getPersistenceInterface();
        KeyValue ssrKeyValue = null;
        KeyValue csrKeyValue = null;

        try (PersistenceSession session = pi.getSession()) {
            // OpcUaConnectionSettingsRecord.class ist nicht auf dem Klassenpfad, daher als String angeben
            OPCServerSettingsRecord serverSettingsRecord = session.queryOne(
                    new SQuery<>(OPCServerSettingsRecord.META).eq(OPCServerSettingsRecord.Name, name)
            );

            String className = "com.inductiveautomation.ignition.gateway.opcua.client.connection.settings.OpcUaConnectionSettingsRecord";
            Class<?> dynamicClass = Class.forName(className);
            PersistentRecord connectionSettingsRecord = null;
            if (serverSettingsRecord != null) {
                // The connection-settings record is found by its SERVER_SETTINGS_ID matching the
                // server record's ID.
                connectionSettingsRecord = session.queryOne(
                        new SQuery<>((RecordMeta<?>) dynamicClass.getField("META").get(null))
                                .eq((SFieldMeta) dynamicClass.getField("SERVER_SETTINGS_ID").get(null), serverSettingsRecord.getId())
                );
            }
            // A server-settings record without its connection record is left in place, and false
            // is returned.
            if (serverSettingsRecord != null && connectionSettingsRecord != null) {
                // The keys are captured before the records are deleted and detached, so the
                // notifications below can still name them.
                ssrKeyValue = new KeyValue(serverSettingsRecord);
                csrKeyValue = new KeyValue(connectionSettingsRecord);

                serverSettingsRecord.deleteRecord();
                connectionSettingsRecord.deleteRecord();
                // Both deletions are committed together in this session.
                session.commitAndDetachDataSet();
            }

            if (ssrKeyValue != null && csrKeyValue != null) {
                // The connection-settings deletion is announced first, then the server-settings
                // one, which is the event recordDeleted receives.
                pi.notifyRecordDeleted((RecordMeta<?>) dynamicClass.getField("META").get(null), csrKeyValue);
                pi.notifyRecordDeleted(OPCServerSettingsRecord.META, ssrKeyValue);
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            // Fehler beim Zugriff via Reflection oder DB
            throw new RuntimeException(e);
        }
    }

    /**
     * Exceptions from the removal are not caught here and reach the caller.
     */
    private synchronized void removeIgnitionOpcConnection(String name) {
        if (removeIgnitionOpcConnectionWithoutPython(name))
            logger.info("OPC-UA connection removed successfully: {}", name);
        else logger.warn("OPC-UA connection '{}' could not be removed (or was already gone).", name);
    }
}

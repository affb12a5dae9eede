/*
 * Tracks senders' websocket sessions and passes them through a Hello handshake, ban lists and a
 * single approval slot, then routes approved senders' protobuf frames to the device and OPC server
 * managers. Each session is registered on connect and must send a HelloSender first. After the
 * Hello it is auto-approved from the persistent approval table, left pending for manual approval,
 * or banned. Only one client is held in approvedClient at a time, and approving another closes the
 * previous one. Approvals are written to the local database so the same systemId is auto-approved
 * later. The registries and ban maps are concurrent maps shared by websocket callback threads and
 * admin methods.
 */
package com.zentevo.deviceMirroring.receiver;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceInterface;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceSession;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.web.models.KeyValue;
import com.zentevo.deviceMirroring.proto.HelloReceiver;
import com.zentevo.deviceMirroring.proto.HelloSender;
import com.zentevo.deviceMirroring.proto.ReceiverPayload;
import com.zentevo.deviceMirroring.proto.SenderPayload;
import com.zentevo.deviceMirroring.proto.SyncRequest;
import com.zentevo.deviceMirroring.receiver.device.ZentevoVirtualMirroredDevice;
import com.zentevo.deviceMirroring.receiver.device.ZentevoVirtualMirroredDeviceManager;
import com.zentevo.deviceMirroring.receiver.device.ZentevoVirtualMirroredDeviceType;
import com.zentevo.deviceMirroring.receiver.helpers.ApprovedConnection;
import com.zentevo.deviceMirroring.receiver.helpers.PendingConnection;
import com.zentevo.deviceMirroring.receiver.helpers.PersistentSenderStatus;
import com.zentevo.deviceMirroring.receiver.opcconnection.MirroredOpcUaServer;
import com.zentevo.deviceMirroring.receiver.opcconnection.ReceiverOpcServerManager;
import com.zentevo.deviceMirroring.records.SenderApprovedRecord;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.eclipse.jetty.ee8.websocket.api.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import simpleorm.dataset.SQuery;

/**
 * Used as a process-wide singleton through get(). setGatewayContext must run before frames are
 * handled, because deviceManager and opcServerManager are only created there.
 */
public class ReceiverConnectionManager {

    // ===== Config =====
    public static final Duration DEFAULT_BAN = Duration.ofMinutes(2);

    public GatewayContext context;
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Created eagerly at class load, so every websocket instance reaches this same object through
     * get().
     */
    private static final ReceiverConnectionManager INSTANCE = new ReceiverConnectionManager();
    public ZentevoVirtualMirroredDeviceManager deviceManager;
    private ReceiverOpcServerManager opcServerManager;

    public static ReceiverConnectionManager get() {
        return INSTANCE;
    }

    // ===== Connection registries =====
    private final ConcurrentMap<Session, Client> bySession = new ConcurrentHashMap<>();
    /**
     * Latest client per systemId after its Hello; a newer Hello with the same id replaces the
     * entry.
     */
    private final ConcurrentMap<String, Client> bySystemId = new ConcurrentHashMap<>();
    /**
     * Ban expiry instants keyed by systemId or host text; a key counts as banned only while now is
     * not after its instant, see isActive.
     */
    private final ConcurrentMap<String, Instant> bannedSystemIdsUntil = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, Instant> bannedHostsUntil = new ConcurrentHashMap<>();

    /**
     * The one sender whose data frames are handled; set by auto-approval or approveConnection and
     * cleared in onClose when that client's session closes.
     */
    private volatile Client approvedClient = null;

    // ===== Accepting / running flag =====
    private volatile boolean accepting = false;

    /**
     * When false, onConnect refuses new sessions with close code 1013; closeAll also sets it
     * false.
     */
    public void setAccepting(boolean accepting) {
        this.accepting = accepting;
    }

    public boolean isAccepting() {
        return accepting;
    }

    /**
     * Must be called before frames arrive: it builds the device manager with this context and
     * initialises the OPC server manager singleton, and onBinaryData and shutdown both use them.
     */
    public void setGatewayContext(GatewayContext context) {
        this.context = context;
        deviceManager = new ZentevoVirtualMirroredDeviceManager(context);
        // Initialize the OPC server manager
        opcServerManager = ReceiverOpcServerManager.get();
        opcServerManager.init(context);
    }

    // ===== Public callbacks (called by the websocket) =====

    public void onConnect(Session s) {
        // Refuses before registering anything, so no Client entry is left behind for a refused
        // session.
        if (!accepting) {
            safeClose(s, 1013, "Service unavailable"); // 1013 = try again later
            return;
        }
        // Host bans are keyed by the IP text from remoteHost, so a banned address is refused at
        // connect before any frame is read.
        String host = remoteHost(s);
        if (isHostBanned(host)) {
            safeClose(s, 1008, "Host temporarily banned");
            return;
        }
        // The client starts unvalidated with no systemId; it becomes eligible for data only after
        // a Hello and an approval.
        Client c = new Client(s, host);
        bySession.put(s, c);
    }

    /**
     * Entry point for every binary frame: each frame is decoded as a SenderPayload, and the first
     * Hello unlocks data handling for the session.
     */
    public void onBinaryFrame(Session s, byte[] payload, int offset, int len) {
        Client c = bySession.get(s);
        if (c == null) {
            safeClose(s, 1002, "No session");
            return;
        }
        // Counted before parsing, so malformed frames still add to the byte total used for the
        // bytes-per-second figure.
        c.totalBytesReceived.addAndGet(len);

        try {
            CodedInputStream cis = CodedInputStream.newInstance(payload, offset, len);
            SenderPayload wrapper = SenderPayload.parseFrom(cis);

            if (wrapper.hasHello()) {
                // Only the first Hello per session is acted on; later ones are logged and dropped
                // without closing the session.
                if (c.helloReceived) {
                    logger.warn("Received duplicate HelloSender on session. Ignoring.");
                    return;
                }
                // Set before onHello runs, so the session counts as having sent its Hello even if
                // onHello then closes it.
                c.helloReceived = true;
                onHello(s, wrapper.getHello());
            } else if (c.helloReceived) {
                onBinaryData(c, wrapper);
            } else {
                // Any non-Hello frame before a Hello bans the sender's host for DEFAULT_BAN and
                // closes with 1008, the policy-violation code.
                banHost(remoteHost(s), DEFAULT_BAN);
                safeClose(s, 1008, "Data frame sent before Hello");
            }
        }
        catch (InvalidProtocolBufferException e) {
            // Undecodable bytes ban the host and close with 1007, the websocket code for
            // inconsistent message data.
            banHost(remoteHost(s), DEFAULT_BAN);
            safeClose(s, 1007, "Invalid SenderPayload: " + e.getMessage());
        } catch (Exception e) {
            // systemId may still be null here if the failure happened on the Hello frame itself.
            logger.error("Error processing payload from '{}'.", c.systemId, e);
            // A handler failing on an approved sender's frame is the receiver's own fault: the
            // frame is dropped and the link stays.
            if (!c.validated) {
                banHost(remoteHost(s), DEFAULT_BAN);
                safeClose(s, 1007, "Error processing payload");
            }
        }
    }

    /**
     * The order matters: the systemId ban is checked first, then the client is registered under
     * its id, then persistent approval is tried, and only then the validation hook.
     */
    public void onHello(Session s, HelloSender helloMsg) {
        Client c = bySession.get(s);
        if (c == null) {
            safeClose(s, 1002, "No session");
            return;
        }

        String systemId = helloMsg.getSystemId();
        String gatewayName = helloMsg.hasGatewayName() ? helloMsg.getGatewayName() : null;

        // A banned systemId is closed without extending its ban and without being recorded in
        // bySystemId.
        if (isSystemBanned(systemId)) {
            safeClose(s, 1008, "System temporarily banned");
            return;
        }

        c.systemId = systemId;
        c.gatewayName = gatewayName;

        // put returns the earlier client for this id, and its session is closed if it differs from
        // the new one. Example: a sender reconnects on s2 while s1 is open, so s1 is closed with
        // 1000. onClose for s1 then leaves s2's entry alone, because compute only removes its own
        // client.
        Client prev = bySystemId.put(systemId, c);
        if (prev != null && prev.session.isOpen() && prev.session != s) {
            safeClose(prev.session, 1000, "Superseded by new connection");
        }

        // A systemId found in the SenderApprovedRecord table skips manual approval and takes the
        // approved slot, closing any other approved session first.
        if (isSystemIdPersistentlyApproved(systemId)) {
            logger.info("Auto-approving connection from persistently known sender: {}", systemId);
            Client oldClient = approvedClient;
            if (oldClient != null && oldClient.session.isOpen()) {
                safeClose(oldClient.session, 1000, "Superseded by new connection");
            }
            // validated is set before approvedClient is published, so onBinaryData accepts frames
            // from the new holder as soon as it is visible.
            c.validated = true;
            approvedClient = c;
            // No record is saved on this path because one already exists for the id.
            sendHelloReceiver(c.session, true, "Auto-Approved (persistent)");
            return;
        }

        boolean ok = false;
        try {
            // Any exception from the hook counts as a failed validation.
            ok = validateSystem(systemId, c.host);
        } catch (Throwable t) {
            ok = false;
        }

        // A failure bans the systemId, not the host, and closes with 1008. On success the client
        // stays connected but unvalidated and is listed by getPendingConnections until
        // approveConnection or rejectConnection acts on it.
        if (!ok) {
            banSystemId(systemId, DEFAULT_BAN);
            safeClose(s, 1008, "Validation failed");
        } else {
            logger.info("New connection from '{}' ({}) is pending manual approval.", systemId, gatewayName);
        }
    }

    /**
     * Calls to this method are serialised by the object's lock.
     */
    public synchronized boolean approveConnection(String systemId) {
        if (systemId == null) return false;
        Client clientToApprove = bySystemId.get(systemId);
        // Only a live session for the id can be approved; an unknown id or a closed session
        // returns false.
        if (clientToApprove == null || !clientToApprove.session.isOpen()) {
            return false;
        }
        // Approving the current holder again returns true without resending the reply or saving.
        if (clientToApprove.validated && approvedClient == clientToApprove) {
            return true;
        }
        Client oldClient = approvedClient;
        // The previous holder is first sent a not-approved reply, then closed with 1000, before
        // the new client takes the slot.
        if (oldClient != null && oldClient.session.isOpen() && oldClient != clientToApprove) {
            sendHelloReceiver(oldClient.session, false, "Connection superseded by new user approval");
            safeClose(oldClient.session, 1000, "Superseded by user approval");
        }
        clientToApprove.validated = true;
        approvedClient = clientToApprove;
        sendHelloReceiver(clientToApprove.session, true, "Approved by user");
        // Writes the SenderApprovedRecord so that later Hellos from this id are auto-approved in
        // onHello.
        saveApprovalToPersistence(clientToApprove);
        return true;
    }

    /**
     * Kicks a specific client by systemId. Used internally by rejectConnection.
     */
    private boolean kickConnection(String systemId, String reason) {
        if (systemId == null) return false;

        Client clientToKick = bySystemId.get(systemId);
        if (clientToKick == null) {
            return false;
        }
        // The same text goes both into the HelloReceiver rejection and into the close frame.
        String closeReason = reason != null ? reason :"Connection closed by server";
        // The rejection is sent before closing because sendHelloReceiver skips sessions that are
        // no longer open.
        sendHelloReceiver(clientToKick.session, false, closeReason);
        safeClose(clientToKick.session, 1008, closeReason);
        return true;
    }

    /**
     * Deletes the persistent approval for the id if one exists, then kicks the live client.
     * Returns true even when there was no record or no live client, and false only on null input,
     * a missing context or a persistence failure.
     */
    public boolean rejectConnection(String systemId, String reason) {
        if (systemId == null || context == null) {
            return false;
        }
        try {
            try (PersistenceSession session = context.getPersistenceInterface().getSession()) {
                SQuery<SenderApprovedRecord> q = new SQuery<>(SenderApprovedRecord.META)
                        .eq(SenderApprovedRecord.SystemId, systemId);
                SenderApprovedRecord record = session.queryOne(q);
                if (record != null) {
                    KeyValue keyValue = new KeyValue(record);
                    // Listeners are notified with the record's key before the row is deleted and
                    // the session is committed.
                    context.getPersistenceInterface().notifyRecordDeleted(record.getMeta(), keyValue);

                    record.deleteRecord();
                    session.commitAndDetachDataSet();

                    logger.info("Revoked persistent approval for systemId '{}' as part of rejection.", systemId);
                }
            }
            String kickReason = "Connection rejected by user: " + (reason != null ? reason : "No reason specified");
            // The kick runs after the record is gone, so a reconnect with this id is not
            // auto-approved.
            kickConnection(systemId, kickReason);
            return true;
        } catch (Exception e) {
            logger.error("Failed to reject and revoke persistent approval for systemId '{}'.", systemId, e);
            return false;
        }
    }

    /**
     * Sending is best effort: closed sessions are skipped and any send failure is swallowed, so
     * callers can close the session right afterwards.
     */
    private void sendHelloReceiver(Session s, boolean approved, String reason) {
        if (s == null || !s.isOpen()) {
            return;
        }
        try {
            HelloReceiver.Builder builder = HelloReceiver.newBuilder()
                    .setApproved(approved);
            // rejectionReason carries the text even for approvals, for example "Approved by user".
            if (reason != null) {
                builder.setRejectionReason(reason);
            }

            HelloReceiver responseMsg = builder.build();

            // Wrap in ReceiverPayload and serialize
            ReceiverPayload payloadMsg = ReceiverPayload.newBuilder()
                    .setHelloResponse(responseMsg)
                    .build();

            ByteBuffer payload = ByteBuffer.wrap(payloadMsg.toByteArray());
            s.getRemote().sendBytes(payload);
        } catch (Throwable ignore) { }
    }

    /**
     * Dispatches one decoded frame by the field it has set. Frames from unvalidated clients are
     * dropped without a reply, and a frame with none of the listed fields is ignored.
     */
    public void onBinaryData(Client c,SenderPayload wrapper) {
        if (c == null) return; // Should not happen
        if(!c.validated) return;
        // Call the specific handler for each message type
        if (wrapper.hasDeviceAdd()) {
            // Only device adds receive the gateway name the sender gave in its Hello.
            deviceManager.handleDeviceAdd(wrapper.getDeviceAdd(), c.gatewayName);
        } else if (wrapper.hasDeviceRemove()) {
            deviceManager.handleDeviceRemove(wrapper.getDeviceRemove());
        } else if (wrapper.hasDeviceStatus()) {
            deviceManager.handleDeviceStatus(wrapper.getDeviceStatus());
        } else if (wrapper.hasConnectionAdd()) {
            opcServerManager.handleConnectionAdd(wrapper.getConnectionAdd());
        } else if (wrapper.hasConnectionRemove()) {
            opcServerManager.handleConnectionRemove(wrapper.getConnectionRemove());
        } else if (wrapper.hasConnectionStatus()) {
            opcServerManager.handleConnectionStatus(wrapper.getConnectionStatus());
        } else if (wrapper.hasDeviceTags()) {
            deviceManager.handleDeviceTagUpdates(wrapper.getDeviceTags());
        } else if (wrapper.hasConnectionTags()) {
            opcServerManager.handleConnectionTagUpdates(wrapper.getConnectionTags());
        }
    }

    /**
     * For approved clients, the first 8 payload bytes are read as the sender's epoch millis, and
     * the difference from this clock is stored as one-way latency in nanos. Example: the sender
     * stamps 1000, the receiver clock reads 1025, so lastLatencyNanos becomes 25,000,000.
     */
    public void onPing(Session s, ByteBuffer payload) {
        Client c = bySession.get(s);
        if (c == null) return;
        if(c.validated){
            try {
                if (payload != null && payload.remaining() >= 8) {
                    // An absolute read leaves the buffer position unchanged, so the same bytes are
                    // echoed back in the pong.
                    long senderTimeMillis = payload.getLong(payload.position());
                    long oneWayLatencyMillis = System.currentTimeMillis() - senderTimeMillis;
                    c.lastLatencyNanos = TimeUnit.MILLISECONDS.toNanos(oneWayLatencyMillis);
                }
            } catch (Exception e) {
            }
        }

        // A pong is sent for every ping, including from unvalidated clients; only a session with
        // no Client entry gets none.
        safeSendPong(s, payload);
    }

    private static void safeSendPong(Session s, ByteBuffer payload) {
        try {
            if (s != null && s.isOpen()) s.getRemote().sendPong(payload);
        }
        catch (Throwable ignore) { }
    }

    public void onText(Session s) {
        safeClose(s, 1003, "Text not supported");
    }

    /**
     * Removes the session. It clears the bySystemId entry and the approved slot only if they still
     * point at this client, so a superseding connection's entries survive when the old session
     * closes.
     */
    public void onClose(Session s) {
        Client c = bySession.remove(s);
        if (c != null) {
            if (c.systemId != null) {
                bySystemId.compute(c.systemId, (k, v) -> v == c ? null : v);
            }
            if (approvedClient == c) {
                approvedClient = null;
            }
        }
    }

    /**
     * A repeated ban overwrites the expiry, so each ban restarts the full duration from now.
     */
    public void banSystemId(String systemId, Duration duration) {
        bannedSystemIdsUntil.put(systemId, Instant.now().plus(duration));
    }

    public void banHost(String host, Duration duration) {
        bannedHostsUntil.put(host, Instant.now().plus(duration));
    }

    public boolean isSystemBanned(String systemId) {
        return isActive(bannedSystemIdsUntil, systemId);
    }

    public boolean isHostBanned(String host) {
        return isActive(bannedHostsUntil, host);
    }

    /**
     * Expired entries are removed on read. remove(key, until) deletes only if no newer ban was
     * written in the meantime. Example: a ban until T, read at T plus one second, is removed and
     * reports false.
     */
    private boolean isActive(ConcurrentMap<String, Instant> map, String key) {
        if (key == null) return false;
        Instant until = map.get(key);
        if (until == null) return false;
        if (Instant.now().isAfter(until)) {
            map.remove(key, until);
            return false;
        }
        return true;
    }

    /**
     * Stops accepting, closes every registered session with 1001 (going away), then clears both
     * registries; the bans are kept.
     */
    public void closeAll(String reason) {
        accepting = false;
        Set<Session> sessions = bySession.keySet();
        for (Session s : sessions) {
            safeClose(s, 1001, reason);
        }
        bySession.clear();
        bySystemId.clear();
    }

    /**
     * Unlike closeAll, it also clears both ban lists and shuts down the OPC server manager if
     * setGatewayContext created it.
     */
    public void shutdown(String reason) {
        closeAll(reason);
        bannedHostsUntil.clear();
        bannedSystemIdsUntil.clear();
        if (opcServerManager != null) {
            opcServerManager.shutdown();
        }
    }

    /**
     * Closes only open sessions and swallows any failure, so it can be called on sessions that are
     * already closing.
     */
    private static void safeClose(Session s, int code, String reason) {
        try {
            if (s != null && s.isOpen()) {
                s.close(code, reason);
            }
        } catch (Throwable ignore) { }
    }

    /**
     * Prefers the numeric IP text so host bans match by address. It falls back to the host string,
     * and to "unknown" when the address is missing, is not an InetSocketAddress or throws; all
     * such sessions then share one ban key.
     */
    private static String remoteHost(Session s) {
        try {
            InetSocketAddress addr = (InetSocketAddress) s.getRemoteAddress();
            if (addr == null) return "unknown";
            return Objects.toString(addr.getAddress() != null ? addr.getAddress().getHostAddress() : addr.getHostString(), "unknown");
        } catch (Throwable t) {
            return "unknown";
        }
    }

    // ===== Validation hook: accepts any non-empty systemId. =====
    private boolean validateSystem(String systemId, String host) {
        return systemId != null && !systemId.isEmpty();
    }

    // ===== Inner client context =====
    private static final class Client {
        final Session session;
        final String host;
        /**
         * systemId and gatewayName stay null until the Hello arrives.
         */
        volatile String systemId;
        volatile String gatewayName;
        /**
         * Gates onBinaryData, ping latency tracking and sendSyncRequest.
         */
        volatile boolean validated;
        /**
         * Start of the session; getPersistentSenderStatuses divides the byte total by the seconds
         * elapsed since this instant.
         */
        final Instant connectionTime = Instant.now();
        volatile boolean helloReceived = false;

        // Counter for total bytes for the current session
        final AtomicLong totalBytesReceived = new AtomicLong(0);
        /**
         * -1 means no latency has been measured yet.
         */
        volatile long lastLatencyNanos = -1;

        Client(Session session, String host) {
            this.session = session;
            this.host = host;
        }
    }

    /**
     * A connection is pending once it has sent a Hello and is not yet validated; clients that have
     * not sent a Hello are left out.
     */
    public List<PendingConnection> getPendingConnections() {
        return bySession.values().stream()
                .filter(c -> c.helloReceived && !c.validated)
                .map(c -> new PendingConnection(c.systemId, c.gatewayName, c.host))
                .collect(Collectors.toList());
    }

    /**
     * Returns a snapshot of the approved client's counters, or empty when no client holds the slot
     * or its session has closed.
     */
    public Optional<ApprovedConnection> getApprovedConnection() {
        Client c = approvedClient;
        if (c != null && c.session.isOpen()) {
            // Pass the total byte count to the record
            return Optional.of(new ApprovedConnection(
                    c.systemId,
                    c.gatewayName,
                    c.host,
                    c.totalBytesReceived.get(),
                    c.lastLatencyNanos,
                    c.connectionTime));
        }
        return Optional.empty();
    }
    public long getApprovedLatencyMillis() {
        long nanos = getApprovedConnection()
                        .map(ApprovedConnection::getLastLatencyNanos).orElse(-1L);
        // A negative value means unknown and stays -1, as the sender's latency does.
        return nanos < 0 ? -1 : TimeUnit.NANOSECONDS.toMillis(nanos);
    }
    /**
     * Checks if a systemId already exists in the persistent record store by
     * querying the database.
     */
    private boolean isSystemIdPersistentlyApproved(String systemId) {
        // A failed query is logged and treated as not approved, so the client falls back to manual
        // approval.
        if (systemId == null || context == null) return false;
        try {
            // Query for a record matching the given systemId.
            SenderApprovedRecord record = context.getPersistenceInterface()
                    .queryOne(new SQuery<>(SenderApprovedRecord.META)
                            .eq(SenderApprovedRecord.SystemId, systemId));
            // If a record is found, it's approved.
            return record != null;
        } catch (Exception e) {
            logger.error("Failed to query persistent approvals for systemId '{}'.", systemId, e);
            return false;
        }
    }

    /**
     * Saves or updates the approval record in the persistent store.
     */
    private void saveApprovalToPersistence(Client client) {
        // Records are keyed by systemId. A new one is created on first approval with the approval
        // time; otherwise only a changed gateway name is written.
        if (client == null || client.systemId == null || context == null) return;
        try {
            // Query for a record matching the given systemId.
            SQuery<SenderApprovedRecord> q = new SQuery<>(SenderApprovedRecord.META)
                    .eq(SenderApprovedRecord.SystemId, client.systemId);
            SenderApprovedRecord record = context
                    .getPersistenceInterface().queryOne(q);

            if (record == null) {
                // Record doesn't exist, create a new one.
                record = context.getPersistenceInterface().createNew(SenderApprovedRecord.META);
                record.setSystemId(client.systemId);
                record.setGatewayName(client.gatewayName);
                record.setFirstApproved(new Date());

                context.getPersistenceInterface().save(record);
                // Listeners are notified only after the record has been saved.
                context.getPersistenceInterface().notifyRecordAdded(record);
                logger.info("Saved new persistent approval for systemId '{}'.", client.systemId);
            } else {
                // Record exists, update the gateway name if it changed.
                if (!Objects.equals(record.getGatewayName(), client.gatewayName)) {
                    record.setGatewayName(client.gatewayName);
                    context.getPersistenceInterface().save(record);
                    context.getPersistenceInterface().notifyRecordUpdated(record);
                }
            }
        } catch (Exception e) {
            logger.error("Failed to save persistent approval for systemId '{}'.", client.systemId, e);
        }
    }

    /**
     * Deletes every SenderApprovedRecord, notifying listeners before each delete, so each sender
     * needs manual approval again on its next Hello. Live connections are not closed.
     */
    public void resetAllPersistentApprovals() {
        if (context == null) return;
        try {
            PersistenceInterface persistence = context.getPersistenceInterface();

            // Create a "query all" statement and pass it the META object.
            SQuery<SenderApprovedRecord> q =  new SQuery<>(SenderApprovedRecord.META);

            // Query the persistence layer to get all approval records.
            List<SenderApprovedRecord> records = persistence.query(q);
            int count = 0;
            for (SenderApprovedRecord record : records) {
                // Consistent with other methods, create the KeyValue map.
                KeyValue keyValue = new KeyValue(record);
                // Notify the persistence layer of the deletion.
                context.getPersistenceInterface().notifyRecordDeleted(record.getMeta(), keyValue);
                // Finally, delete the record from the local database.
                record.deleteRecord();
                persistence.save(record);
                count++;
            }
            logger.info("Reset all persistent approvals. Records deleted: {}", count);
        } catch (Exception e) {
            logger.error("Failed to reset all persistent approvals.", e);
        }
    }

    /**
     * Queries all records in the SenderApprovedRecord table and combines
     * historical data with the live status of the approved connection.
     * @return A list of PersistentSenderStatus objects for all approved records.
     */
    public List<PersistentSenderStatus> getPersistentSenderStatuses() {
        if (context == null) {
            return Collections.emptyList();
        }
        List<PersistentSenderStatus> statusList = new ArrayList<>();
        try {
            // Get the currently connected sender, if any.
            Client liveClient = approvedClient;
            PersistenceInterface persistence = context.getPersistenceInterface();
            SQuery<SenderApprovedRecord> q =  new SQuery<>(SenderApprovedRecord.META);
            // Get all historically approved records from the database.
            List<SenderApprovedRecord> approvedRecords = persistence.query(q);
            // Each stored record yields one status row; the live client only upgrades the row
            // whose systemId matches.
            for (SenderApprovedRecord record : approvedRecords) {
                String systemId = record.getSystemId();
                String gatewayName = record.getGatewayName();
                Date firstApproved = record.getFirstApproved();
                // Default the status to the historical/offline state.
                String status = "Offline";
                String origin = "";
                long latency = -1;
                long bytesPerSec = 0;
                // Now, check if the current live client matches this historical record.
                if (liveClient != null && liveClient.session.isOpen() && systemId.equals(liveClient.systemId)) {
                    // If they match, we update the status with live data.
                    status = "Connected";
                    // Uses the same -1-for-unknown rule as getApprovedLatencyMillis.
                    latency = liveClient.lastLatencyNanos < 0 ? -1 : TimeUnit.NANOSECONDS.toMillis(liveClient.lastLatencyNanos);
                    // Gives an average rate over the whole session. Example: 30,000 bytes after 10
                    // s gives 3,000; under one second, the raw total is reported.
                    long seconds = Duration.between(liveClient.connectionTime, Instant.now()).getSeconds();
                    if (seconds <= 0) {
                        bytesPerSec = liveClient.totalBytesReceived.get();
                    } else {
                        bytesPerSec = liveClient.totalBytesReceived.get() / seconds;
                    }
                    origin = liveClient.host;
                }
                statusList.add(new PersistentSenderStatus(
                        systemId, gatewayName, firstApproved,
                        status, latency, bytesPerSec, origin));
            }
        } catch (Exception e) {
            // On a failure, the rows built so far are still returned.
            logger.error("Failed to query list of persistent sender statuses.", e);
        }
        return statusList;
    }

    /**
     * Sends only to the current approved client; with no open, validated holder it logs a warning
     * and returns.
     */
    public void sendSyncRequest(SyncRequest.SyncType syncType) {
        Client c = approvedClient;
        if (c == null || !c.validated || c.session == null || !c.session.isOpen()) {
            logger.warn("Attempted to send SyncRequest, but there is no active, approved connection.");
            return;
        }
        try {
            // Build the SyncRequest message
            SyncRequest request = SyncRequest.newBuilder()
                    .setType(syncType)
                    .build();
            // Wrap it in the ReceiverPayload container
            ReceiverPayload payloadMsg = ReceiverPayload.newBuilder()
                    .setSyncRequest(request)
                    .build();

            // Send the serialized bytes
            ByteBuffer payload = ByteBuffer.wrap(payloadMsg.toByteArray());
            c.session.getRemote().sendBytes(payload);
            logger.info("Sent SyncRequest (Type: {}) to sender '{}'.", syncType, c.systemId);
        } catch (Exception e) {
            logger.error("Failed to send SyncRequest to sender '{}'.", c.systemId, e);
        }
    }

    /**
     * Sums the per-second byte figures of every mirrored device and every mirrored OPC UA server,
     * reading those singletons directly rather than the sender sessions.
     */
    public long getReceiverBytesSum () {
        long deviceBytes = ZentevoVirtualMirroredDeviceType.INSTANCE.allDevices.values().stream().mapToLong(ZentevoVirtualMirroredDevice::getBytesPerSecond).sum();
        long connectionBytes = ReceiverOpcServerManager.get().getAllServers().stream().mapToLong(MirroredOpcUaServer::getBytesPerSecond).sum();
        return deviceBytes + connectionBytes;
    }
}

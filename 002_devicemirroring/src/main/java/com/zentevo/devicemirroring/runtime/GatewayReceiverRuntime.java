package com.zentevo.devicemirroring.runtime;

import com.inductiveautomation.ignition.gateway.web.WebResourceManager;
import com.zentevo.devicemirroring.config.ApprovedSender;
import com.zentevo.devicemirroring.connection.MirrorConnectionService;
import com.zentevo.devicemirroring.device.MirroredDeviceRegistry;
import com.zentevo.devicemirroring.proto.HelloReceiver;
import com.zentevo.devicemirroring.proto.HelloSender;
import com.zentevo.devicemirroring.proto.OpcConnectionAdd;
import com.zentevo.devicemirroring.proto.OpcConnectionRemove;
import com.zentevo.devicemirroring.proto.OpcConnectionStatus;
import com.zentevo.devicemirroring.proto.OpcConnectionTagUpdates;
import com.zentevo.devicemirroring.proto.OpcDeviceAdd;
import com.zentevo.devicemirroring.proto.OpcDeviceRemove;
import com.zentevo.devicemirroring.proto.OpcDeviceStatus;
import com.zentevo.devicemirroring.proto.OpcDeviceTagUpdates;
import com.zentevo.devicemirroring.proto.ReceiverPayload;
import com.zentevo.devicemirroring.proto.SenderPayload;
import com.zentevo.devicemirroring.proto.SyncRequest;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.StatusCode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayReceiverRuntime implements MirrorBackend {
    public static final String WEBSOCKET_ALIAS = "mirror-receiver-ws";

    private static final String DELETED_STATUS = "Deleted";
    private static volatile GatewayReceiverRuntime INSTANCE;

    private final Logger logger = LoggerFactory.getLogger(GatewayReceiverRuntime.class);
    private final WebResourceManager webResourceManager;
    private final Supplier<Map<String, ApprovedSender>> approvedSendersSupplier;
    private final MirroredDeviceRegistry deviceRegistry;
    private final MirrorConnectionService connectionRegistry;
    private final ConcurrentMap<Session, SenderSession> sessions = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, SenderSession> sendersBySystemId = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, ObjectStatus> devices = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, ObjectStatus> connections = new ConcurrentHashMap<>();

    private volatile SenderSession activeSender;
    private volatile boolean mounted;

    public GatewayReceiverRuntime(
        WebResourceManager webResourceManager,
        Supplier<Map<String, ApprovedSender>> approvedSendersSupplier
    ) {
        this(webResourceManager, approvedSendersSupplier, MirroredDeviceRegistry.noOp(), MirrorConnectionService.noop());
    }

    public GatewayReceiverRuntime(
        WebResourceManager webResourceManager,
        Supplier<Map<String, ApprovedSender>> approvedSendersSupplier,
        MirroredDeviceRegistry deviceRegistry
    ) {
        this(webResourceManager, approvedSendersSupplier, deviceRegistry, MirrorConnectionService.noop());
    }

    public GatewayReceiverRuntime(
        WebResourceManager webResourceManager,
        Supplier<Map<String, ApprovedSender>> approvedSendersSupplier,
        MirroredDeviceRegistry deviceRegistry,
        MirrorConnectionService connectionRegistry
    ) {
        this.webResourceManager = webResourceManager;
        this.approvedSendersSupplier = approvedSendersSupplier;
        this.deviceRegistry = deviceRegistry == null ? MirroredDeviceRegistry.noOp() : deviceRegistry;
        this.connectionRegistry = connectionRegistry == null ? MirrorConnectionService.noop() : connectionRegistry;
    }

    @Override
    public synchronized void start() {
        if (mounted) {
            return;
        }

        try {
            INSTANCE = this;
            webResourceManager.addServlet(WEBSOCKET_ALIAS, ReceiverWebSocketServlet.class);
            mounted = true;
            connections.clear();
            connectionRegistry.restore();
            logger.info("Mounted Device Mirroring receiver servlet at /system/{}.", WEBSOCKET_ALIAS);
        } catch (Exception e) {
            mounted = false;
            INSTANCE = null;
            logger.error("Unable to mount Device Mirroring receiver servlet.", e);
        }
    }

    @Override
    public synchronized void stopWithReason(String reason) {
        stopWithMode(reason, ResetMode.CLEAR_MIRRORED_STATE);
    }

    @Override
    public synchronized void stopWithMode(String reason, ResetMode resetMode) {
        disconnectAll(reason);

        if (!mounted) {
            INSTANCE = null;
            resetState(resetMode);
            return;
        }

        try {
            webResourceManager.removeServlet(WEBSOCKET_ALIAS);
        } catch (Exception e) {
            logger.warn("Unable to remove Device Mirroring receiver servlet.", e);
        } finally {
            mounted = false;
            if (INSTANCE == this) {
                INSTANCE = null;
            }
            resetState(resetMode);
        }
    }

    @Override
    public boolean isRunning() {
        return mounted;
    }

    @Override
    public List<StreamSummary> getDevices() {
        TreeMap<String, StreamSummary> grouped = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        devices.values().forEach(status -> grouped.put(status.name, new StreamSummary(status.name, 0L, 0, status.status)));
        deviceRegistry.listDevices()
            .forEach(summary -> grouped.merge(summary.name(), summary, GatewayReceiverRuntime::mergeSummary));
        return List.copyOf(grouped.values());
    }

    @Override
    public List<StreamSummary> getConnections() {
        TreeMap<String, StreamSummary> grouped = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        this.connections.values().forEach(status -> grouped.put(status.name, new StreamSummary(status.name, 0L, 0, status.status)));
        connectionRegistry.listConnections()
            .forEach(summary -> grouped.merge(summary.name(), summary, GatewayReceiverRuntime::mergeSummary));
        return List.copyOf(grouped.values());
    }

    @Override
    public List<TagSnapshot> getDeviceTags(String deviceName) {
        return deviceRegistry.getNodeSnapshots(deviceName);
    }

    @Override
    public List<TagSnapshot> getConnectionTags(String connectionName) {
        return connectionRegistry.listTags(connectionName);
    }

    @Override
    public synchronized boolean removeMirroredDevice(String deviceName) {
        String normalized = trimOrEmpty(deviceName);
        if (normalized.isBlank()) {
            return false;
        }
        devices.remove(normalized);
        deviceRegistry.removeDevice(normalized);
        return true;
    }

    @Override
    public synchronized boolean removeMirroredConnection(String connectionName) {
        String normalized = trimOrEmpty(connectionName);
        if (normalized.isBlank()) {
            return false;
        }
        connections.remove(normalized);
        connectionRegistry.removeConnection(normalized);
        return true;
    }

    @Override
    public List<ConnectionIdentity> getPendingConnections() {
        return sessions.values().stream()
            .filter(SenderSession::isPending)
            .map(session -> new ConnectionIdentity(session.systemId, session.gatewayName, session.remoteAddress))
            .sorted(Comparator
                .comparing(ConnectionIdentity::gatewayName, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(ConnectionIdentity::systemId, String.CASE_INSENSITIVE_ORDER))
            .toList();
    }

    @Override
    public Optional<PeerInfo> findActivePeer() {
        SenderSession active = this.activeSender;
        if (active == null || !active.isOpen()) {
            return Optional.empty();
        }
        long seconds = Math.max(1L, Duration.between(active.connectedAt, Instant.now()).getSeconds());
        return Optional.of(new PeerInfo(
            active.systemId,
            active.gatewayName,
            active.remoteAddress,
            active.latencyMillis.get(),
            active.bytesReceived.get() / seconds
        ));
    }

    @Override
    public synchronized boolean approveConnection(String systemId, String statusMessage) {
        SenderSession pending = sendersBySystemId.get(systemId);
        if (pending == null || !pending.isPending()) {
            return false;
        }

        SenderSession current = this.activeSender;
        if (current != null && current != pending && current.isOpen()) {
            sendHelloResponse(current.session, false, "Superseded by a newer approved sender.");
            closeSession(current.session, StatusCode.NORMAL, "Superseded by a newer approved sender.");
        }

        clearAllState();
        pending.approved = true;
        this.activeSender = pending;
        sendHelloResponse(pending.session, true, statusMessage == null ? "Approved by user." : statusMessage);
        return true;
    }

    @Override
    public synchronized boolean declineConnection(String systemId, String statusMessage) {
        SenderSession pending = sendersBySystemId.get(systemId);
        if (pending == null || !pending.isPending()) {
            return false;
        }

        String message = statusMessage == null || statusMessage.isBlank() ? "Declined by user." : statusMessage;
        sendHelloResponse(pending.session, false, message);
        closeSession(pending.session, StatusCode.POLICY_VIOLATION, message);
        return true;
    }

    @Override
    public synchronized boolean revokeConnection(String systemId, String statusMessage) {
        SenderSession pending = sendersBySystemId.get(systemId);
        if (pending == null) {
            return false;
        }

        String message = statusMessage == null || statusMessage.isBlank() ? "Approval revoked by user." : statusMessage;
        if (activeSender == pending) {
            clearAllState();
        }
        sendHelloResponse(pending.session, false, message);
        closeSession(pending.session, StatusCode.POLICY_VIOLATION, message);
        return true;
    }

    @Override
    public synchronized boolean requestSync(SyncRequest.SyncType type) {
        if (type == null) {
            return false;
        }

        SenderSession active = this.activeSender;
        if (active == null || !active.approved || !active.isOpen()) {
            logger.warn("Attempted to send SyncRequest {}, but there is no active approved sender.", type);
            return false;
        }

        ReceiverPayload payload = ReceiverPayload.newBuilder()
            .setSyncRequest(SyncRequest.newBuilder().setType(type).build())
            .build();

        boolean sent = sendPayload(active.session, payload);
        if (sent) {
            logger.info("Sent SyncRequest {} to approved sender {}.", type, active.systemId);
        }
        return sent;
    }

    void onSessionOpen(Session session) {
        if (!mounted) {
            closeSession(session, StatusCode.TRY_AGAIN_LATER, "Receiver runtime is not accepting Device Mirroring sessions.");
            return;
        }

        sessions.put(session, new SenderSession(session, remoteAddress(session)));
    }

    void onBinaryMessage(Session session, ByteBuffer payload) {
        SenderSession senderSession = sessions.get(session);
        if (senderSession == null) {
            closeSession(session, StatusCode.PROTOCOL, "Receiver session was not registered.");
            return;
        }

        byte[] bytes = copyBytes(payload);
        senderSession.bytesReceived.addAndGet(bytes.length);

        try {
            SenderPayload message = SenderPayload.parseFrom(bytes);
            if (!senderSession.helloReceived) {
                if (!message.hasHello()) {
                    closeSession(session, StatusCode.POLICY_VIOLATION, "HelloSender must be the first payload.");
                    return;
                }
                senderSession.helloReceived = true;
                handleHello(senderSession, message.getHello());
                return;
            }

            handlePayload(senderSession, message);
        } catch (Exception e) {
            logger.warn("Invalid SenderPayload received on Device Mirroring receiver socket.", e);
            closeSession(session, StatusCode.BAD_PAYLOAD, "Invalid protobuf payload.");
        }
    }

    void onPing(Session session, ByteBuffer payload) {
        SenderSession senderSession = sessions.get(session);
        if (senderSession != null && payload != null && payload.remaining() >= Long.BYTES) {
            long sentAt = payload.getLong(payload.position());
            senderSession.latencyMillis.set(Math.max(0L, System.currentTimeMillis() - sentAt));
        }

        try {
            session.sendPong(payload == null ? ByteBuffer.allocate(0) : payload.slice(), Callback.NOOP);
        } catch (Exception e) {
            logger.debug("Unable to send Device Mirroring pong.", e);
        }
    }

    void onSessionError(Session session, Throwable error) {
        logger.debug("Device Mirroring receiver websocket error.", error);
        if (session != null && session.isOpen()) {
            closeSession(session, StatusCode.SERVER_ERROR, "Receiver websocket error.");
        }
    }

    void onSessionClose(Session session) {
        removeSession(session);
    }

    static Optional<GatewayReceiverRuntime> current() {
        return Optional.ofNullable(INSTANCE);
    }

    private void handleHello(SenderSession senderSession, HelloSender hello) {
        String systemId = hello.getSystemId();
        if (systemId == null || systemId.isBlank()) {
            closeSession(senderSession.session, StatusCode.POLICY_VIOLATION, "Sender system id is required.");
            return;
        }

        senderSession.systemId = systemId;
        senderSession.gatewayName = hello.hasGatewayName() ? hello.getGatewayName() : "";
        SenderSession previous = sendersBySystemId.put(systemId, senderSession);
        if (previous != null && previous != senderSession && previous.isOpen()) {
            closeSession(previous.session, StatusCode.NORMAL, "Superseded by a newer sender session.");
        }

        if (approvedSendersSupplier.get().containsKey(systemId)) {
            approveConnection(systemId, "Approved from existing approved-sender configuration.");
            return;
        }

        logger.info(
            "Device Mirroring sender {} ({}) connected and is pending approval.",
            systemId,
            senderSession.gatewayName
        );
    }

    private void handlePayload(SenderSession senderSession, SenderPayload payload) {
        if (!senderSession.approved) {
            logger.debug("Ignoring post-hello payload from pending Device Mirroring sender {}.", senderSession.systemId);
            return;
        }

        logger.debug("Handling approved Device Mirroring sender payload {}.", payload.getPayloadCase());
        switch (payload.getPayloadCase()) {
            case DEVICE_ADD -> handleDeviceAdd(senderSession, payload.getDeviceAdd());
            case DEVICE_REMOVE -> handleDeviceRemove(payload.getDeviceRemove());
            case DEVICE_STATUS -> handleDeviceStatus(payload.getDeviceStatus());
            case CONNECTION_ADD -> handleConnectionAdd(senderSession, payload.getConnectionAdd());
            case CONNECTION_REMOVE -> handleConnectionRemove(payload.getConnectionRemove());
            case CONNECTION_STATUS -> handleConnectionStatus(payload.getConnectionStatus());
            case DEVICE_TAGS -> handleDeviceTags(payload.getDeviceTags());
            case CONNECTION_TAGS -> handleConnectionTags(payload.getConnectionTags());
            case HELLO, PAYLOAD_NOT_SET -> logger.debug(
                "Ignoring unexpected sender payload {} after approval.",
                payload.getPayloadCase()
            );
        }
    }

    private synchronized void disconnectAll(String statusMessage) {
        sessions.keySet().forEach(session -> closeSession(session, StatusCode.SHUTDOWN, statusMessage));
        sessions.clear();
        sendersBySystemId.clear();
        activeSender = null;
    }

    private synchronized void removeSession(Session session) {
        SenderSession senderSession = sessions.remove(session);
        if (senderSession == null) {
            return;
        }

        if (senderSession.systemId != null) {
            sendersBySystemId.compute(senderSession.systemId, (id, current) -> Objects.equals(current, senderSession) ? null : current);
        }

        if (activeSender == senderSession) {
            activeSender = null;
            markConnectionsOffline();
            clearDevices();
        }
    }

    private void sendHelloResponse(Session session, boolean approved, String rejectionReason) {
        if (session == null || !session.isOpen()) {
            return;
        }

        HelloReceiver.Builder helloResponse = HelloReceiver.newBuilder()
            .setApproved(approved);
        if (rejectionReason != null && !rejectionReason.isBlank()) {
            helloResponse.setRejectionReason(rejectionReason);
        }

        sendPayload(session, ReceiverPayload.newBuilder()
            .setHelloResponse(helloResponse.build())
            .build());
    }

    private boolean sendPayload(Session session, ReceiverPayload payload) {
        if (session == null || !session.isOpen()) {
            return false;
        }
        try {
            session.sendBinary(ByteBuffer.wrap(payload.toByteArray()), Callback.NOOP);
            return true;
        } catch (Exception e) {
            logger.warn("Failed to send Device Mirroring receiver payload.", e);
            return false;
        }
    }

    private static byte[] copyBytes(ByteBuffer payload) {
        ByteBuffer buffer = payload.slice();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    private static void closeSession(Session session, int statusCode, String reason) {
        try {
            if (session != null && session.isOpen()) {
                session.close(statusCode, reason, Callback.NOOP);
            }
        } catch (Exception ignored) {
        }
    }

    private static String remoteAddress(Session session) {
        try {
            if (session.getRemoteSocketAddress() instanceof InetSocketAddress socketAddress) {
                return socketAddress.getAddress() == null ? socketAddress.getHostString() : socketAddress.getAddress().getHostAddress();
            }
            return String.valueOf(session.getRemoteSocketAddress());
        } catch (Exception e) {
            return "unknown";
        }
    }

    private void handleDeviceAdd(SenderSession senderSession, OpcDeviceAdd add) {
        String deviceName = trimOrEmpty(add == null ? null : add.getDeviceName());
        if (deviceName.isBlank()) {
            return;
        }

        devices.compute(deviceName, (name, current) -> current == null
            ? new ObjectStatus(name, "")
            : current.withStatus(current.status));
        deviceRegistry.addDevice(deviceName, add == null || !add.hasDriverType() ? "" : add.getDriverType(), senderSession == null ? "" : senderSession.gatewayName);
    }

    private void handleDeviceRemove(OpcDeviceRemove remove) {
        String deviceName = trimOrEmpty(remove == null ? null : remove.getDeviceName());
        if (deviceName.isBlank()) {
            return;
        }

        devices.compute(deviceName, (name, current) -> current == null
            ? new ObjectStatus(name, DELETED_STATUS)
            : current.withStatus(DELETED_STATUS));
        deviceRegistry.markDeleted(deviceName);
    }

    private void handleDeviceStatus(OpcDeviceStatus status) {
        String deviceName = trimOrEmpty(status == null ? null : status.getDeviceName());
        if (deviceName.isBlank()) {
            return;
        }

        String deviceStatus = trimOrEmpty(status.getStatus());
        devices.compute(deviceName, (name, current) -> new ObjectStatus(name, deviceStatus));
        deviceRegistry.setDeviceStatus(deviceName, deviceStatus);
    }

    private void handleDeviceTags(OpcDeviceTagUpdates updates) {
        deviceRegistry.applyTagUpdates(updates);
    }

    private void handleConnectionAdd(SenderSession senderSession, OpcConnectionAdd add) {
        String connectionName = trimOrEmpty(add == null ? null : add.getConnectionName());
        if (connectionName.isBlank()) {
            return;
        }

        connections.compute(connectionName, (name, current) -> current == null
            ? new ObjectStatus(name, "")
            : current.withStatus(current.status));
        connectionRegistry.addConnection(
            connectionName,
            add == null ? List.of() : add.getNamespacesList(),
            senderSession == null ? "" : senderSession.gatewayName
        );
    }

    private void handleConnectionRemove(OpcConnectionRemove remove) {
        String connectionName = trimOrEmpty(remove == null ? null : remove.getConnectionName());
        if (connectionName.isBlank()) {
            return;
        }

        connections.compute(connectionName, (name, current) -> current == null
            ? new ObjectStatus(name, DELETED_STATUS)
            : current.withStatus(DELETED_STATUS));
        connectionRegistry.markDeleted(connectionName);
    }

    private void handleConnectionStatus(OpcConnectionStatus status) {
        String connectionName = trimOrEmpty(status == null ? null : status.getConnectionName());
        if (connectionName.isBlank()) {
            return;
        }

        String connectionStatus = trimOrEmpty(status.getStatus());
        connections.compute(connectionName, (name, current) -> new ObjectStatus(name, connectionStatus));
        connectionRegistry.setStatus(connectionName, connectionStatus);
    }

    private void handleConnectionTags(OpcConnectionTagUpdates updates) {
        connectionRegistry.applyTagUpdates(updates);
    }

    private void resetState(ResetMode resetMode) {
        clearDevices();
        if (resetMode == ResetMode.PRESERVE_PERSISTED_CONNECTIONS) {
            this.connections.clear();
            connectionRegistry.reset();
            return;
        }
        clearConnections();
    }

    private void clearAllState() {
        clearDevices();
        clearConnections();
    }

    private void clearDevices() {
        this.devices.clear();
        deviceRegistry.clearDevices();
    }

    private void clearConnections() {
        this.connections.clear();
        connectionRegistry.removeAll();
    }

    private void markConnectionsOffline() {
        connections.replaceAll((name, status) -> status.withStatus("Offline"));
        connections.keySet().forEach(name -> connectionRegistry.setStatus(name, "Offline"));
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    private static StreamSummary mergeSummary(StreamSummary previous, StreamSummary next) {
        String status = trimOrEmpty(next.status());
        if (status.isBlank()) {
            status = previous == null ? "" : previous.status();
        }
        return new StreamSummary(next.name(), next.bytesPerSec(), next.tagCount(), status);
    }

    private static final class SenderSession {
        private final Session session;
        private final String remoteAddress;
        private final Instant connectedAt = Instant.now();
        private final AtomicLong bytesReceived = new AtomicLong();
        private final AtomicLong latencyMillis = new AtomicLong();
        private volatile String systemId = "";
        private volatile String gatewayName = "";
        private volatile boolean helloReceived;
        private volatile boolean approved;

        private SenderSession(Session session, String remoteAddress) {
            this.session = session;
            this.remoteAddress = remoteAddress;
        }

        private boolean isOpen() {
            return session != null && session.isOpen();
        }

        private boolean isPending() {
            return helloReceived && !approved && isOpen();
        }
    }

    private static final class ObjectStatus {
        private final String name;
        private final String status;

        private ObjectStatus(String name, String status) {
            this.name = trimOrEmpty(name);
            this.status = trimOrEmpty(status);
        }

        private ObjectStatus withStatus(String status) {
            return new ObjectStatus(this.name, status);
        }
    }
}

/*
 * Keeps a WebSocket connection from this gateway to a receiver gateway and mirrors the selected
 * OPC devices and OPC connections to it as protobuf SenderPayload messages. applySettings starts
 * the connection and disconnect stops it; connect opens the socket, and the SocketListener routes
 * each callback back into the runtime. On open a HelloSender goes out, and inventory and tag data
 * flow only after a HelloReceiver approval sets the approved flag. Every connect bumps
 * connectAttempt, and callbacks, ping and refresh tasks carrying an older attempt id do nothing.
 * The published lists hold what the receiver was last told, so each 10-second refresh sends only
 * the differences. Failures schedule a reconnect after 10 seconds, or after 300 seconds when the
 * receiver rejected the sender.
 */
package com.zentevo.devicemirroring.runtime;

import com.inductiveautomation.ignition.common.config.BasicProperty;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.secrets.Plaintext;
import com.inductiveautomation.ignition.gateway.secrets.Secret;
import com.zentevo.devicemirroring.config.MirroringSettings;
import com.zentevo.devicemirroring.convert.ConnectionTagBatchProcessor;
import com.zentevo.devicemirroring.convert.ConnectionTagSync;
import com.zentevo.devicemirroring.convert.DeviceTagBatchProcessor;
import com.zentevo.devicemirroring.convert.DeviceTagSync;
import com.zentevo.devicemirroring.gateway.DeviceSummary;
import com.zentevo.devicemirroring.gateway.OpcConnectionCatalog;
import com.zentevo.devicemirroring.gateway.OpcConnectionSummary;
import com.zentevo.devicemirroring.gateway.OpcDeviceCatalog;
import com.zentevo.devicemirroring.proto.HelloReceiver;
import com.zentevo.devicemirroring.proto.HelloSender;
import com.zentevo.devicemirroring.proto.OpcConnectionAdd;
import com.zentevo.devicemirroring.proto.OpcConnectionRemove;
import com.zentevo.devicemirroring.proto.OpcConnectionStatus;
import com.zentevo.devicemirroring.proto.OpcDeviceAdd;
import com.zentevo.devicemirroring.proto.OpcDeviceRemove;
import com.zentevo.devicemirroring.proto.OpcDeviceStatus;
import com.zentevo.devicemirroring.proto.ReceiverPayload;
import com.zentevo.devicemirroring.proto.SenderPayload;
import com.zentevo.devicemirroring.proto.SyncRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewaySenderRuntime implements MirrorController {
    /**
     * Used both as the HttpClient connect timeout and as the WebSocket handshake timeout.
     */
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(10);
    private static final long INITIAL_RETRY_SECONDS = 10L;
    /**
     * Set only when the receiver rejects the hello; onConnected and applySettings put the delay
     * back to INITIAL_RETRY_SECONDS.
     */
    private static final long REJECTED_RETRY_SECONDS = 300L;
    private static final long PING_INTERVAL_SECONDS = 5L;
    private static final long REFRESH_INTERVAL_SECONDS = 10L;
    /**
     * Read in sendHello; a null or blank value falls back to the gateway system name.
     */
    private static final BasicProperty<String> SYSTEM_ID_PROPERTY = new BasicProperty("SystemUID", String.class);
    private static final String HELLO_SENT_MESSAGE = "HelloSender sent. Waiting for receiver approval.";
    private static final String APPROVED_MESSAGE = "Receiver approved the sender connection. Device and OPC connection inventory plus tag sync are active.";
    private final Logger logger = LoggerFactory.getLogger(GatewaySenderRuntime.class);
    private final GatewayContext context;
    private final Path trustStoreDirectory;
    private final OpcDeviceCatalog deviceInventory;
    private final OpcConnectionCatalog connectionInventory;
    private final DeviceTagBatchProcessor deviceTagBatchProcessor;
    private final DeviceTagSync deviceTagSync;
    private final ConnectionTagBatchProcessor connectionTagBatchProcessor;
    private final ConnectionTagSync connectionTagSync;
    /**
     * Replaced as a whole in applySettings, so readers see either the old settings object or the
     * new one, never a mix.
     */
    private volatile MirroringSettings settings;
    /**
     * Read by getStatus without the lock, so the field is volatile and each update swaps in a
     * whole new status object.
     */
    private volatile ConnectionStatus status;
    private volatile WebSocket socket;
    private volatile ScheduledFuture<?> reconnectTask;
    private volatile ScheduledFuture<?> pingTask;
    private volatile ScheduledFuture<?> refreshTask;
    /**
     * Starts true, so nothing connects until applySettings clears it; disconnect sets it again so
     * that close and error callbacks do not schedule a reconnect.
     */
    private volatile boolean stopped;
    /**
     * Gates sendPayload and startTagSync; it is cleared on every new attempt, close or error, and
     * set only by an approving HelloReceiver.
     */
    private volatile boolean approved;
    /**
     * The delay that scheduleReconnect uses as it is; it does not grow between failed attempts.
     */
    private volatile long reconnectDelaySeconds;
    /**
     * Rebuilt by every snapshot call and returned as is by getDevices; connections below works the
     * same way.
     */
    private volatile List<StreamSummary> devices;
    private volatile List<StreamSummary> connections;
    /**
     * Incremented once per connect call; its current value marks the only attempt whose callbacks
     * are still acted on.
     */
    private final AtomicLong connectAttempt;
    private final AtomicLong lastRoundTripMillis;
    /**
     * The baseline that syncDevices compares against; emptied whenever the socket goes away, so
     * the next approval starts from nothing.
     */
    private List<DeviceSummary> publishedDevices;
    private List<OpcConnectionSummary> publishedConnections;
    // The socket allows one outstanding send, so each payload is sent after the one before it.
    private CompletableFuture<?> lastSend = CompletableFuture.completedFuture(null);

    /**
     * Builds the default device and connection catalogs from the gateway context.
     */
    public GatewaySenderRuntime(GatewayContext context, String moduleName) {
        this(context, moduleName, new OpcDeviceCatalog(context), new OpcConnectionCatalog(context));
    }

    /**
     * Package-private so the catalogs can be supplied directly; the runtime begins stopped with
     * empty lists and a "not started" status.
     */
    GatewaySenderRuntime(
            GatewayContext context,
            String moduleName,
            OpcDeviceCatalog deviceInventory,
            OpcConnectionCatalog connectionInventory) {
        super();
        this.settings = new MirroringSettings();
        this.status = ConnectionStatus.disconnected("", 0, "Device Mirroring runtime has not been started yet.");
        this.stopped = true;
        this.reconnectDelaySeconds = INITIAL_RETRY_SECONDS;
        this.devices = List.of();
        this.connections = List.of();
        this.connectAttempt = new AtomicLong();
        this.lastRoundTripMillis = new AtomicLong(0L);
        this.publishedDevices = List.of();
        this.publishedConnections = List.of();
        this.context = context;
        // Trust store names from the settings are resolved only inside this directory:
        // dataDir/modules/<moduleName>/uploads/truststores.
        this.trustStoreDirectory = context.getSystemManager().getDataDir().toPath().resolve("modules").resolve(moduleName).resolve("uploads").resolve("truststores");
        this.deviceInventory = Objects.requireNonNull(deviceInventory, "deviceInventory");
        this.connectionInventory = Objects.requireNonNull(connectionInventory, "connectionInventory");
        // Both batch processors send through sendPayload, so their tag data is dropped whenever
        // the sender is not approved or has no socket.
        this.deviceTagBatchProcessor = new DeviceTagBatchProcessor(context.getScheduledExecutorService(), this::sendPayload);
        this.deviceTagSync = new DeviceTagSync(context, this.deviceTagBatchProcessor);
        this.connectionTagBatchProcessor = new ConnectionTagBatchProcessor(context.getScheduledExecutorService(), this::sendPayload);
        this.connectionTagSync = new ConnectionTagSync(context, this.connectionTagBatchProcessor);
    }

    @Override
    public synchronized void applySettings(MirroringSettings newSettings) {
        // A null argument is treated as default settings.
        MirroringSettings next = newSettings == null ? new MirroringSettings() : newSettings;
        boolean changed = settingsChanged(this.settings, next);
        this.settings = next;
        this.stopped = false;
        this.reconnectDelaySeconds = INITIAL_RETRY_SECONDS;
        // Refreshes the device and connection lists shown by getDevices and getConnections for the
        // new selection, whether or not the connection is restarted.
        this.snapshot();
        // settingsChanged looks only at the host, port, SSL and trust fields. A new host therefore
        // tears down and reconnects, while a selection-only change on an open socket takes the
        // else branch and resyncs. A closed socket always reconnects.
        if (changed || !this.isSocketOpen()) {
            this.cancelReconnect();
            this.cancelPing();
            this.cancelRefresh();
            this.stopTagSync();
            this.clearPublished();
            this.closeSocket("Sender runtime configuration updated.");
            // The new attempt id makes any late callback from the socket just closed a no-op.
            this.connect();
        } else {
            // Same target and socket still open: keep the connection, just resync.
            if (this.approved) {
                this.startTagSync();
                this.syncAll(this.snapshot());
            }
        }
    }

    @Override
    public synchronized void disconnect(String reason) {
        // Set first, so that the close callback caused by closeSocket below ends in a disconnected
        // status instead of a reconnect.
        this.stopped = true;
        this.approved = false;
        this.reconnectDelaySeconds = INITIAL_RETRY_SECONDS;
        this.cancelReconnect();
        this.cancelPing();
        this.cancelRefresh();
        this.stopTagSync();
        this.clearPublished();
        this.clearSnapshot();
        this.closeSocket(reason);
        // Uses the host and port as configured, untrimmed, for the final status.
        final MirroringSettings current = this.settings;
        this.status = ConnectionStatus.disconnected(current.getHost(), current.getPort(), reason);
    }

    @Override
    public ConnectionStatus getStatus() {
        return this.status;
    }

    @Override
    public List<StreamSummary> getDevices() {
        return this.devices;
    }

    @Override
    public List<StreamSummary> getConnections() {
        return this.connections;
    }

    @Override
    public List<TagSnapshot> getDeviceTags(String deviceName) {
        // Tag snapshots come from the tag sync objects; they do not depend on the socket being
        // open.
        return this.deviceTagSync.snapshots(deviceName);
    }

    @Override
    public List<TagSnapshot> getConnectionTags(String connectionName) {
        return this.connectionTagSync.snapshots(connectionName);
    }

    /**
     * Runs from applySettings and from the reconnect task. An empty host or a port of zero or less
     * sets a disconnected status and schedules no retry, so only a new applySettings call can
     * start over.
     */
    private synchronized void connect() {
        final MirroringSettings current = this.settings;
        // Trimming makes a host of only spaces count as empty.
        final String host = current.getHost().trim();
        final int port = current.getPort();
        if (this.stopped) {
            return;
        }
        if (host.isEmpty()) {
            this.status = ConnectionStatus.disconnected("", port, "Target gateway host is not configured.");
            return;
        }
        if (port <= 0) {
            this.status = ConnectionStatus.disconnected(host, port, "Target gateway port must be greater than zero.");
            return;
        }
        final URI uri = URI.create(String.format("%s://%s:%d/system/%s", current.isUseSSL() ? "wss" : "ws", host, port, "mirror-receiver-ws"));
        // Each attempt gets its own id so callbacks from stale sockets can be ignored.
        final long attempt = this.connectAttempt.incrementAndGet();
        // Cleared before the socket opens so that sendPayload drops everything until the receiver
        // answers the new hello.
        this.approved = false;
        this.status = ConnectionStatus.connecting(host, port, "Connecting to " + uri + ".");
        try {
            final HttpClient client = this.createHttpClient(current);
            client.newWebSocketBuilder()
                    .connectTimeout(CONNECT_TIMEOUT)
                    .buildAsync(uri, new SocketListener(attempt, host, port))
                    .exceptionally(error -> {
                        this.onConnectFailed(attempt, host, port, error);
                        return null;
                    });
        } catch (Exception error) {
            this.onConnectFailed(attempt, host, port, error);
        }
    }

    /**
     * A new client is built for each attempt, so changed SSL settings take effect on the next
     * connect. The gateway executor runs the client's work, including listener callbacks.
     */
    private HttpClient createHttpClient(MirroringSettings settings) throws Exception {
        HttpClient.Builder builder = HttpClient.newBuilder()
                .connectTimeout(CONNECT_TIMEOUT)
                .executor(this.context.getExecutorService());
        if (settings.isUseSSL()) {
            SSLContext sslContext = this.createSslContext(settings);
            builder.sslContext(sslContext);
            SSLParameters sslParameters = new SSLParameters();
            // The HTTPS algorithm makes the TLS handshake check the host name against the server
            // certificate.
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            builder.sslParameters(sslParameters);
        }
        return builder.build();
    }

    /**
     * Chooses one of three trust sources: accept any certificate, use the platform default trust
     * store when no file is named, or use an uploaded trust store file.
     */
    private SSLContext createSslContext(MirroringSettings settings) throws Exception {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        if (settings.isTrustAllCertificates()) {
            sslContext.init(null, new TrustManager[]{trustAllManager()}, new SecureRandom());
            return sslContext;
        }
        String trustStoreFile = settings.getTrustStoreFile();
        if (trustStoreFile == null || trustStoreFile.isBlank()) {
            // Null trust managers make the TLS context fall back to the JDK's default trust store.
            sslContext.init(null, null, new SecureRandom());
            return sslContext;
        }
        // After normalizing, a name that leads outside the trust store directory, such as one
        // starting with "..", fails the startsWith test and is reported the same way as a missing
        // file; connect catches the exception and schedules a reconnect.
        Path trustStorePath = this.trustStoreDirectory.resolve(trustStoreFile).normalize();
        if (!trustStorePath.startsWith(this.trustStoreDirectory) || !Files.exists(trustStorePath)) {
            throw new IllegalStateException("Configured trust store file was not found: " + trustStoreFile);
        }
        KeyStore trustStore = loadKeyStore(trustStorePath, readTrustStorePassword(settings));
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);
        sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        return sslContext;
    }

    /**
     * A null stored password yields null. Otherwise the gateway Secret API produces the plaintext,
     * and try-with-resources closes it once its string has been taken.
     */
    private String readTrustStorePassword(MirroringSettings settings) throws Exception {
        if (settings.getTrustStorePassword() == null) {
            return null;
        }
        try (Plaintext plaintext = Secret.create(this.context, settings.getTrustStorePassword()).getPlaintext()) {
            return plaintext == null ? null : plaintext.getAsString();
        }
    }

    /**
     * The file is read into memory once so the same bytes can be tried as PKCS12 and then as JKS.
     * If both fail, the JKS error is thrown with the PKCS12 error attached as suppressed. A null
     * or empty password is passed as null, which KeyStore.load accepts.
     */
    private KeyStore loadKeyStore(Path trustStorePath, String password) throws Exception {
        byte[] bytes = Files.readAllBytes(trustStorePath);
        char[] passwordChars = password == null || password.isEmpty() ? null : password.toCharArray();
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new ByteArrayInputStream(bytes), passwordChars);
            return keyStore;
        } catch (Exception pkcs12Error) {
            try {
                KeyStore keyStore = KeyStore.getInstance("JKS");
                keyStore.load(new ByteArrayInputStream(bytes), passwordChars);
                return keyStore;
            } catch (Exception jksError) {
                jksError.addSuppressed(pkcs12Error);
                throw jksError;
            }
        }
    }

    /**
     * Failures from an older attempt, or those arriving after disconnect, are dropped so that they
     * cannot overwrite the current status or schedule a second reconnect.
     */
    private synchronized void onConnectFailed(long attempt, String host, int port, Throwable error) {
        if (attempt != this.connectAttempt.get() || this.stopped) {
            return;
        }
        final String rootMessage = rootCauseMessage(error);
        this.logger.warn("Device Mirroring sender connect failed: {}", rootMessage);
        this.scheduleReconnect(host, port, "Connection failed: " + rootMessage);
    }

    /**
     * A socket that opens after a newer attempt has begun is aborted at once so that it does not
     * stay open unused.
     */
    private synchronized void onConnected(long attempt, String host, int port, WebSocket webSocket) {
        if (attempt != this.connectAttempt.get()) {
            webSocket.abort();
            return;
        }
        this.socket = webSocket;
        // Starts a fresh send chain so that sends on this socket do not wait behind futures left
        // over from an earlier socket.
        this.lastSend = CompletableFuture.completedFuture(null);
        this.approved = false;
        this.lastRoundTripMillis.set(0L);
        this.reconnectDelaySeconds = INITIAL_RETRY_SECONDS;
        try {
            // The hello goes out before the status and timers are set up; if it throws, the socket
            // is treated as failed and a reconnect is scheduled.
            this.sendHello(webSocket);
            this.snapshot();
            this.status = ConnectionStatus.waitingForApproval(host, port, HELLO_SENT_MESSAGE, 0L);
            this.startPingTask(attempt, host, port, webSocket);
            this.startRefreshTask(attempt, host, port, webSocket);
        } catch (Exception error) {
            this.onSocketError(attempt, host, port, error);
        }
    }

    /**
     * Receives a complete message reassembled by SocketListener. A hello response or a sync
     * request is handled; any other payload only updates the status text. Bytes that do not parse
     * lead to a reconnect.
     */
    private synchronized void onBinaryMessage(long attempt, String host, int port, byte[] payloadBytes) {
        if (attempt != this.connectAttempt.get()) {
            return;
        }
        try {
            ReceiverPayload receiverPayload = ReceiverPayload.parseFrom(payloadBytes);
            if (receiverPayload.hasHelloResponse()) {
                this.handleHelloResponse(host, port, receiverPayload.getHelloResponse());
                return;
            }
            if (receiverPayload.hasSyncRequest()) {
                this.handleSyncRequest(host, port, receiverPayload.getSyncRequest());
                return;
            }
            this.status = this.approved
                    ? ConnectionStatus.approved(host, port, "Receiver sent an unsupported payload type.", 0L, this.lastRoundTripMillis.get())
                    : ConnectionStatus.waitingForApproval(host, port, "Receiver sent an unsupported payload type before approval.", this.lastRoundTripMillis.get());
        } catch (Exception error) {
            this.logger.warn("Failed to parse ReceiverPayload from Device Mirroring receiver.", error);
            this.scheduleReconnect(host, port, "Invalid protobuf payload received from receiver.");
        }
    }

    /**
     * Sent straight on the socket instead of through sendPayload, because approved is still false
     * at this point and sendPayload would drop it.
     */
    private void sendHello(WebSocket webSocket) {
        String systemId = (String) this.context.getSystemPropertiesManager().getPropertyValue(SYSTEM_ID_PROPERTY);
        if (systemId == null || systemId.isBlank()) {
            systemId = this.context.getSystemPropertiesManager().getSystemName();
        }
        final String gatewayName = this.context.getSystemPropertiesManager().getSystemName();
        // Null names become empty strings, since protobuf builder setters throw on null.
        final HelloSender helloSender = HelloSender.newBuilder().setSystemId(systemId == null ? "" : systemId).setGatewayName(gatewayName == null ? "" : gatewayName).build();
        final SenderPayload payload = SenderPayload.newBuilder().setHello(helloSender).build();
        webSocket.sendBinary(ByteBuffer.wrap(payload.toByteArray()), true).exceptionally(error -> {
            this.onSendFailed(webSocket, error);
            return null;
        });
    }

    /**
     * Approval starts tag sync and publishes the full inventory. A rejection raises the retry
     * delay to 300 seconds and closes the socket, so the resulting onSocketClosed schedules the
     * next attempt after that delay.
     */
    private synchronized void handleHelloResponse(String host, int port, HelloReceiver helloReceiver) {
        if (helloReceiver.getApproved()) {
            this.approved = true;
            this.startTagSync();
            // Publishes every selected device and connection in full, since the baseline is empty
            // after a new connection.
            this.resyncAll(host, port);
            this.status = ConnectionStatus.approved(host, port, APPROVED_MESSAGE, 0L, this.lastRoundTripMillis.get());
        } else {
            this.approved = false;
            this.stopTagSync();
            this.reconnectDelaySeconds = REJECTED_RETRY_SECONDS;
            String reason = helloReceiver.hasRejectionReason() ? helloReceiver.getRejectionReason() : "Connection rejected by receiver.";
            this.status = ConnectionStatus.error(host, port, reason, true);
            final WebSocket current = this.socket;
            if (current != null) {
                // 1008: policy violation
                current.sendClose(1008, truncateReason(reason));
            }
        }
    }

    /**
     * Answers with a full republish of the requested kind, which also resets that kind's baseline
     * for later diffs.
     */
    private synchronized void handleSyncRequest(String host, int port, SyncRequest syncRequest) {
        if (!this.approved) {
            this.logger.warn("Received SyncRequest before the sender connection was approved. Ignoring.");
            return;
        }
        InventorySnapshot snapshot = snapshot();
        String message;
        switch (syncRequest.getType()) {
            case ALL_DEVICES -> {
                this.publishDevices(snapshot.devices());
                message = "Receiver requested ALL_DEVICES. Published " + snapshot.devices().size() + " devices.";
            }
            case ALL_CONNECTIONS -> {
                this.publishConnections(snapshot.connections());
                message = "Receiver requested ALL_CONNECTIONS. Published " + snapshot.connections().size() + " OPC connections.";
            }
            default -> throw new IncompatibleClassChangeError();
        }
        this.status = ConnectionStatus.approved(host, port, message, 0L, this.lastRoundTripMillis.get());
    }

    /**
     * Text frames are not part of the protocol, so they only change the status text. The next
     * message is still requested so that receiving does not stall.
     */
    private synchronized CompletionStage<?> onTextMessage(long attempt, String host, int port, WebSocket webSocket, CharSequence data) {
        if (attempt == this.connectAttempt.get()) {
            this.status = this.approved
                    ? ConnectionStatus.approved(host, port, "Received unexpected text data from receiver.", 0L, this.lastRoundTripMillis.get())
                    : ConnectionStatus.waitingForApproval(host, port, "Received unexpected text data from receiver before approval.", this.lastRoundTripMillis.get());
        }
        webSocket.request(1L);
        return null;
    }

    private synchronized CompletionStage<?> onPongMessage(long attempt, String host, int port, WebSocket webSocket, ByteBuffer message) {
        // The ping payload carries its send time, echoed back in the pong.
        if (attempt == this.connectAttempt.get() && message.remaining() >= Long.BYTES) {
            long sentAt = message.getLong(message.position());
            // The time is clamped at zero if the clock moved backwards. For example, a ping
            // stamped 1000 answered at 1042 gives 42 ms.
            long roundTrip = Math.max(0L, System.currentTimeMillis() - sentAt);
            this.lastRoundTripMillis.set(roundTrip);
            this.status = this.approved
                    ? ConnectionStatus.approved(host, port, APPROVED_MESSAGE, 0L, roundTrip)
                    : ConnectionStatus.waitingForApproval(host, port, HELLO_SENT_MESSAGE, roundTrip);
        }
        // Requested even for stale attempts, so the listener keeps draining frames.
        webSocket.request(1L);
        return null;
    }

    /**
     * Clears the socket and stops ping, refresh and tag sync. It reconnects unless stopped. A
     * blank reason with code 1006 gives "WebSocket closed with code 1006.", and a reason "bye"
     * gives "WebSocket closed: bye". Returning null lets the client finish the close at once.
     */
    private synchronized CompletionStage<?> onSocketClosed(long attempt, String host, int port, int statusCode, String reason) {
        if (attempt != this.connectAttempt.get()) {
            return null;
        }
        this.socket = null;
        this.approved = false;
        this.cancelPing();
        this.cancelRefresh();
        this.stopTagSync();
        this.clearPublished();
        final String details = "WebSocket closed" + ((reason == null || reason.isBlank()) ? " with code " + statusCode + "." : ": " + reason);
        if (!this.stopped) {
            this.scheduleReconnect(host, port, details);
        } else {
            this.status = ConnectionStatus.disconnected(host, port, details);
        }
        return null;
    }

    /**
     * Tears down like onSocketClosed, except that after disconnect the error is ignored and the
     * status is left unchanged.
     */
    private synchronized void onSocketError(long attempt, String host, int port, Throwable error) {
        if (attempt != this.connectAttempt.get() || this.stopped) {
            return;
        }
        this.socket = null;
        this.approved = false;
        this.cancelPing();
        this.cancelRefresh();
        this.stopTagSync();
        this.clearPublished();
        final String details = "WebSocket error: " + rootCauseMessage(error);
        this.logger.warn("Device Mirroring sender websocket error: {}", details);
        this.scheduleReconnect(host, port, details);
    }

    /**
     * Cancels any pending reconnect first so that at most one is queued. The status text reads,
     * for example, "Connection failed: refused Reconnecting in 10 seconds."
     */
    private synchronized void scheduleReconnect(String host, int port, String reason) {
        this.cancelReconnect();
        if (this.stopped) {
            this.status = ConnectionStatus.disconnected(host, port, reason);
            return;
        }
        long delaySeconds = this.reconnectDelaySeconds;
        this.status = ConnectionStatus.reconnecting(host, port, reason + " Reconnecting in " + delaySeconds + " seconds.");
        this.reconnectTask = this.context.getExecutionManager().executeOnce(this::connect, delaySeconds, TimeUnit.SECONDS);
    }

    /**
     * Pings every 5 seconds after a first delay of 5 seconds. The task stops itself once its
     * attempt is stale, the runtime is stopped or the socket has been replaced.
     */
    private synchronized void startPingTask(long attempt, String host, int port, WebSocket webSocket) {
        this.cancelPing();
        this.pingTask = this.context.getScheduledExecutorService().scheduleAtFixedRate(() -> {
            if (attempt != this.connectAttempt.get() || this.stopped || this.socket != webSocket) {
                this.cancelPing();
                return;
            }
            try {
                ByteBuffer pingPayload = ByteBuffer.allocate(Long.BYTES);
                pingPayload.putLong(System.currentTimeMillis());
                // Flipping sets position 0 and limit 8, so all eight bytes of the timestamp are
                // sent.
                pingPayload.flip();
                webSocket.sendPing(pingPayload);
            } catch (Exception error) {
                this.logger.debug("Unable to send Device Mirroring sender ping.", error);
            }
        }, PING_INTERVAL_SECONDS, PING_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Every 10 seconds it refreshes the device and connection lists. When approved it also
     * restarts connection tag sync and sends the inventory differences. A status that reads
     * "Approved" gets its standard message back, which replaces texts such as a sync request
     * summary.
     */
    private synchronized void startRefreshTask(long attempt, String host, int port, WebSocket webSocket) {
        this.cancelRefresh();
        this.refreshTask = this.context.getScheduledExecutorService().scheduleAtFixedRate(() -> {
            if (attempt != this.connectAttempt.get() || this.stopped || this.socket != webSocket) {
                this.cancelRefresh();
                return;
            }
            try {
                InventorySnapshot snapshot = snapshot();
                if (this.approved) {
                    this.refreshTagSync();
                    this.syncAll(snapshot);
                    if ("Approved".equals(this.status.status())) {
                        this.status = ConnectionStatus.approved(host, port, APPROVED_MESSAGE, 0L, this.lastRoundTripMillis.get());
                    }
                }
            } catch (Exception error) {
                this.logger.debug("Unable to refresh Device Mirroring sender inventory.", error);
            }
        }, REFRESH_INTERVAL_SECONDS, REFRESH_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * The field is cleared before closing, so onSendFailed ignores failures from this socket. A
     * close that throws falls back to abort.
     */
    private synchronized void closeSocket(String reason) {
        final WebSocket current = this.socket;
        this.socket = null;
        if (current != null) {
            try {
                current.sendClose(WebSocket.NORMAL_CLOSURE, truncateReason(reason));
            } catch (Exception ignored) {
                current.abort();
            }
        }
    }

    private synchronized void cancelReconnect() {
        if (this.reconnectTask != null) {
            // Passing false lets a run already in progress finish instead of interrupting it.
            this.reconnectTask.cancel(false);
            this.reconnectTask = null;
        }
    }

    private synchronized void cancelPing() {
        if (this.pingTask != null) {
            this.pingTask.cancel(false);
            this.pingTask = null;
        }
    }

    private synchronized void cancelRefresh() {
        if (this.refreshTask != null) {
            this.refreshTask.cancel(false);
            this.refreshTask = null;
        }
    }

    private boolean isSocketOpen() {
        final WebSocket current = this.socket;
        // Open means both directions are still open; a half-closed socket counts as closed and
        // forces a reconnect in applySettings.
        return current != null && !current.isInputClosed() && !current.isOutputClosed();
    }

    /**
     * Device or connection selection is not compared, so a change to it alone never forces a
     * reconnect.
     */
    private static boolean settingsChanged(MirroringSettings current, MirroringSettings next) {
        return !Objects.equals(current.getHost(), next.getHost())
                || current.getPort() != next.getPort()
                || current.isUseSSL() != next.isUseSSL()
                || current.isTrustAllCertificates() != next.isTrustAllCertificates()
                || !Objects.equals(current.getTrustStoreFile(), next.getTrustStoreFile())
                || !Objects.equals(trustStorePasswordKey(current), trustStorePasswordKey(next));
    }

    private static String trustStorePasswordKey(MirroringSettings settings) {
        // Secret passwords are compared by their JSON form, with a missing password mapped to "".
        return settings.getTrustStorePassword() == null ? "" : settings.getTrustStorePassword().toJsonTree().toString();
    }

    /**
     * Returns a trust manager that accepts any client or server certificate chain without checking
     * it and lists no accepted issuers; it is used only when trustAllCertificates is set.
     */
    private static TrustManager trustAllManager() {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    /**
     * Follows getCause to the deepest exception. A blank message gives that exception's simple
     * class name, and runs of whitespace collapse to one space, so "Connection\n  refused" becomes
     * "Connection refused".
     */
    private static String rootCauseMessage(Throwable error) {
        Throwable current = error;
        while (current.getCause() != null) {
            current = current.getCause();
        }
        String message = current.getMessage();
        if (message == null || message.isBlank()) {
            return current.getClass().getSimpleName();
        }
        return message.replaceAll("\\s+", " ").trim();
    }

    /**
     * Keeps the close reason within the 123-byte limit that a WebSocket close frame allows, by
     * cutting its UTF-8 bytes at 120; a null or blank reason becomes "Closing".
     */
    private static String truncateReason(String reason) {
        if (reason == null || reason.isBlank()) {
            return "Closing";
        }
        final byte[] bytes = reason.getBytes(StandardCharsets.UTF_8);
        if (bytes.length <= 120) {
            return reason;
        }
        return new String(bytes, 0, 120, StandardCharsets.UTF_8);
    }

    /**
     * Reads both catalogs with the current settings, rebuilds the lists shown to callers, and
     * returns the raw summaries for publishing or diffing.
     */
    private InventorySnapshot snapshot() {
        final List<DeviceSummary> deviceSummaries = this.readDevices();
        final List<OpcConnectionSummary> connectionSummaries = this.readConnections();
        this.devices = this.buildDeviceStatuses(deviceSummaries);
        this.connections = this.buildConnectionStatuses(connectionSummaries);
        return new InventorySnapshot(deviceSummaries, connectionSummaries);
    }

    /**
     * A failed read is logged and returns an empty list, which callers cannot tell apart from an
     * empty inventory.
     */
    private List<DeviceSummary> readDevices() {
        try {
            return this.deviceInventory.listSelectedDevices(this.settings);
        } catch (Exception error) {
            this.logger.warn("Unable to read supported OPC device inventory.", error);
            return List.of();
        }
    }

    private List<OpcConnectionSummary> readConnections() {
        try {
            return this.connectionInventory.listSelectedConnections(this.settings);
        } catch (Exception error) {
            this.logger.warn("Unable to read supported OPC connection inventory.", error);
            return List.of();
        }
    }

    /**
     * Sends adds and statuses only and no removals, relying on the baseline having been cleared
     * when the previous socket went away.
     */
    private void resyncAll(String host, int port) {
        InventorySnapshot snapshot = snapshot();
        this.publishDevices(snapshot.devices());
        this.publishConnections(snapshot.connections());
        this.status = ConnectionStatus.approved(host, port, APPROVED_MESSAGE, 0L, this.lastRoundTripMillis.get());
    }

    private synchronized void syncAll(InventorySnapshot snapshot) {
        this.syncDevices(snapshot.devices());
        this.syncConnections(snapshot.connections());
    }

    /**
     * Diffs against the published baseline by exact name. Removes are sent first, then an add when
     * a device is new or its driver changed, then a status when it is new or its state text
     * changed. With published A(d1, Running) and B, and next A(d1, Stopped) and C(d2, Running), it
     * sends remove B, status A Stopped, add C and status C Running.
     */
    private void syncDevices(List<DeviceSummary> nextDevices) {
        Map<String, DeviceSummary> currentIndex = indexDevices(this.publishedDevices);
        Map<String, DeviceSummary> nextIndex = indexDevices(nextDevices);
        for (String removedName : keysMissingFrom(currentIndex, nextIndex)) {
            sendPayload(SenderPayload.newBuilder().setDeviceRemove(OpcDeviceRemove.newBuilder().setDeviceName(removedName).build()).build());
        }
        for (DeviceSummary nextDevice : nextDevices) {
            DeviceSummary previousDevice = currentIndex.get(nextDevice.name());
            if (previousDevice == null || !Objects.equals(previousDevice.driver(), nextDevice.driver())) {
                sendPayload(SenderPayload.newBuilder().setDeviceAdd(OpcDeviceAdd.newBuilder().setDeviceName(nextDevice.name()).setDriverType(nextDevice.driver()).build()).build());
            }
            if (previousDevice == null || !Objects.equals(deviceStateText(nextDevice), deviceStateText(previousDevice))) {
                sendPayload(SenderPayload.newBuilder()
                        .setDeviceStatus(OpcDeviceStatus.newBuilder().setDeviceName(nextDevice.name()).setStatus(deviceStateText(nextDevice)).build())
                        .build());
            }
        }
        // Copied so that later changes to the catalog's list cannot alter the baseline.
        this.publishedDevices = List.copyOf(nextDevices);
    }

    /**
     * Works like syncDevices, except that the namespace list takes the place of the driver in
     * deciding whether a new add is sent.
     */
    private void syncConnections(List<OpcConnectionSummary> nextConnections) {
        Map<String, OpcConnectionSummary> currentIndex = indexConnections(this.publishedConnections);
        Map<String, OpcConnectionSummary> nextIndex = indexConnections(nextConnections);
        for (String removedName : keysMissingFrom(currentIndex, nextIndex)) {
            sendPayload(SenderPayload.newBuilder().setConnectionRemove(OpcConnectionRemove.newBuilder().setConnectionName(removedName).build()).build());
        }
        for (OpcConnectionSummary nextConnection : nextConnections) {
            OpcConnectionSummary previousConnection = currentIndex.get(nextConnection.name());
            if (previousConnection == null || !Objects.equals(previousConnection.namespaces(), nextConnection.namespaces())) {
                sendPayload(SenderPayload.newBuilder()
                        .setConnectionAdd(OpcConnectionAdd.newBuilder().setConnectionName(nextConnection.name()).addAllNamespaces(nextConnection.namespaces()).build())
                        .build());
            }
            if (previousConnection == null || !Objects.equals(connectionStateText(nextConnection), connectionStateText(previousConnection))) {
                sendPayload(SenderPayload.newBuilder()
                        .setConnectionStatus(OpcConnectionStatus.newBuilder().setConnectionName(nextConnection.name()).setStatus(connectionStateText(nextConnection)).build())
                        .build());
            }
        }
        this.publishedConnections = List.copyOf(nextConnections);
    }

    /**
     * Sends an add and a status for every device regardless of the baseline, then makes the list
     * the new baseline.
     */
    private void publishDevices(List<DeviceSummary> nextDevices) {
        for (DeviceSummary device : nextDevices) {
            sendPayload(SenderPayload.newBuilder().setDeviceAdd(OpcDeviceAdd.newBuilder().setDeviceName(device.name()).setDriverType(device.driver()).build()).build());
            sendPayload(SenderPayload.newBuilder()
                    .setDeviceStatus(OpcDeviceStatus.newBuilder().setDeviceName(device.name()).setStatus(deviceStateText(device)).build())
                    .build());
        }
        this.publishedDevices = List.copyOf(nextDevices);
    }

    private void publishConnections(List<OpcConnectionSummary> nextConnections) {
        for (OpcConnectionSummary connection : nextConnections) {
            sendPayload(SenderPayload.newBuilder()
                    .setConnectionAdd(OpcConnectionAdd.newBuilder().setConnectionName(connection.name()).addAllNamespaces(connection.namespaces()).build())
                    .build());
            sendPayload(SenderPayload.newBuilder()
                    .setConnectionStatus(OpcConnectionStatus.newBuilder().setConnectionName(connection.name()).setStatus(connectionStateText(connection)).build())
                    .build());
        }
        this.publishedConnections = List.copyOf(nextConnections);
    }

    /**
     * Payloads are dropped when not approved or when no socket is set. Each send starts only after
     * the previous one completes, because the WebSocket client refuses a new send while one is
     * still pending.
     */
    private void sendPayload(SenderPayload payload) {
        final WebSocket current = this.socket;
        if (!this.approved || current == null) {
            return;
        }
        final ByteBuffer data = ByteBuffer.wrap(payload.toByteArray());
        CompletableFuture<WebSocket> send;
        synchronized (this) {
            // handle turns an earlier failure into success, so one failed send does not block the
            // rest of the chain; the failure itself is reported through its own exceptionally.
            send = this.lastSend.handle((ignored, previousError) -> null).thenCompose(ignored -> current.sendBinary(data, true));
            this.lastSend = send;
        }
        send.exceptionally(error -> {
            this.onSendFailed(current, error);
            return null;
        });
    }

    // Only a failed send on the socket in use tears it down; a failure of an earlier socket is stale.
    private synchronized void onSendFailed(WebSocket webSocket, Throwable error) {
        if (this.socket == webSocket) {
            this.onSocketError(this.connectAttempt.get(), this.settings.getHost(), this.settings.getPort(), error);
        }
    }

    /**
     * With an empty baseline, the next sync or publish treats every item as new.
     */
    private void clearPublished() {
        this.publishedDevices = List.of();
        this.publishedConnections = List.of();
    }

    /**
     * Called only from disconnect, so the lists shown to callers survive reconnects.
     */
    private void clearSnapshot() {
        this.devices = List.of();
        this.connections = List.of();
    }

    /**
     * Stops first so that repeated calls restart cleanly. The batch processors start before the
     * sync sources that feed them.
     */
    private void startTagSync() {
        this.stopTagSync();
        if (!this.approved) {
            return;
        }
        this.deviceTagBatchProcessor.start();
        this.deviceTagSync.start(this.settings);
        this.connectionTagBatchProcessor.start();
        this.connectionTagSync.start(this.settings);
    }

    /**
     * The sync sources stop before the processors they feed.
     */
    private void stopTagSync() {
        this.deviceTagSync.stop();
        this.deviceTagBatchProcessor.stop();
        this.connectionTagSync.stopAll();
        this.connectionTagBatchProcessor.stop();
    }

    /**
     * Only connection tag sync is restarted on each refresh, with the current settings; device tag
     * sync keeps running as it was started.
     */
    private void refreshTagSync() {
        if (!this.approved) {
            return;
        }
        this.connectionTagSync.start(this.settings);
    }

    /**
     * Merges each device with its byte-rate and tag-count stats, using 0 when there are none.
     * Entries are sorted case-insensitively, so "Pump" and "pump" collapse into one entry that
     * holds the later one's values.
     */
    private List<StreamSummary> buildDeviceStatuses(List<DeviceSummary> deviceSummaries) {
        Map<String, StreamSummary> samples = this.deviceTagBatchProcessor.stats();
        TreeMap<String, StreamSummary> merged = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (DeviceSummary device : deviceSummaries) {
            StreamSummary sample = samples.get(device.name());
            merged.put(device.name(), new StreamSummary(
                    device.name(),
                    sample == null ? 0L : sample.bytesPerSec(),
                    sample == null ? 0 : sample.tagCount(),
                    deviceStateText(device)));
        }
        return List.copyOf(merged.values());
    }

    private List<StreamSummary> buildConnectionStatuses(List<OpcConnectionSummary> connectionSummaries) {
        Map<String, StreamSummary> samples = this.connectionTagBatchProcessor.stats();
        TreeMap<String, StreamSummary> merged = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (OpcConnectionSummary connection : connectionSummaries) {
            StreamSummary sample = samples.get(connection.name());
            merged.put(connection.name(), new StreamSummary(
                    connection.name(),
                    sample == null ? 0L : sample.bytesPerSec(),
                    sample == null ? 0 : sample.tagCount(),
                    connectionStateText(connection)));
        }
        return List.copyOf(merged.values());
    }

    /**
     * A duplicate name keeps the last summary, placed where that name first appeared.
     */
    private static Map<String, DeviceSummary> indexDevices(List<DeviceSummary> deviceSummaries) {
        Map<String, DeviceSummary> index = new LinkedHashMap<>();
        for (DeviceSummary device : deviceSummaries) {
            index.put(device.name(), device);
        }
        return index;
    }

    private static Map<String, OpcConnectionSummary> indexConnections(List<OpcConnectionSummary> connectionSummaries) {
        Map<String, OpcConnectionSummary> index = new LinkedHashMap<>();
        for (OpcConnectionSummary connection : connectionSummaries) {
            index.put(connection.name(), connection);
        }
        return index;
    }

    /**
     * Returns the names in current but not in next, in current's order.
     */
    private static List<String> keysMissingFrom(Map<String, ?> current, Map<String, ?> next) {
        List<String> removed = new ArrayList<>();
        for (String key : current.keySet()) {
            if (!next.containsKey(key)) {
                removed.add(key);
            }
        }
        return removed;
    }

    /**
     * Disabled takes precedence over any state. An enabled device with a blank state gives
     * "Unknown", and null gives "", so a missing previous device never equals a real state.
     */
    private static String deviceStateText(DeviceSummary device) {
        if (device == null) {
            return "";
        }
        if (!device.enabled()) {
            return "Disabled";
        }
        return device.state().isBlank() ? "Unknown" : device.state();
    }

    private static String connectionStateText(OpcConnectionSummary connection) {
        if (connection == null) {
            return "";
        }
        if (!connection.enabled()) {
            return "Disabled";
        }
        return connection.state().isBlank() ? "Unknown" : connection.state();
    }

    /**
     * One listener per attempt. It carries the attempt id, host and port so that every callback
     * can be checked against connectAttempt, and its buffer joins the fragments of a binary
     * message.
     */
    private final class SocketListener implements WebSocket.Listener {
        private final long attempt;
        private final String host;
        private final int port;
        private final ByteArrayOutputStream buffer;

        private SocketListener(long attempt, String host, int port) {
            super();
            this.buffer = new ByteArrayOutputStream();
            this.attempt = attempt;
            this.host = host;
            this.port = port;
        }

        @Override
        public void onOpen(WebSocket webSocket) {
            // The client delivers nothing until frames are requested; each handler then asks for
            // one more.
            webSocket.request(1L);
            GatewaySenderRuntime.this.onConnected(this.attempt, this.host, this.port, webSocket);
        }

        @Override
        public CompletionStage<?> onBinary(WebSocket webSocket, ByteBuffer data, boolean last) {
            // The data is copied because the client may reuse the buffer once this method returns.
            this.buffer.writeBytes(copyRemaining(data));
            if (last) {
                GatewaySenderRuntime.this.onBinaryMessage(this.attempt, this.host, this.port, this.buffer.toByteArray());
                // Reset so the next message starts from empty.
                this.buffer.reset();
            }
            webSocket.request(1L);
            return null;
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            // Text fragments are not joined, so each fragment is handled on its own.
            return GatewaySenderRuntime.this.onTextMessage(this.attempt, this.host, this.port, webSocket, data);
        }

        @Override
        public CompletionStage<?> onPong(WebSocket webSocket, ByteBuffer message) {
            return GatewaySenderRuntime.this.onPongMessage(this.attempt, this.host, this.port, webSocket, message);
        }

        @Override
        public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            return GatewaySenderRuntime.this.onSocketClosed(this.attempt, this.host, this.port, statusCode, reason);
        }

        @Override
        public void onError(WebSocket webSocket, Throwable error) {
            GatewaySenderRuntime.this.onSocketError(this.attempt, this.host, this.port, error);
        }
    }

    private static byte[] copyRemaining(ByteBuffer buffer) {
        // Slicing reads the bytes without moving the position of the caller's buffer.
        ByteBuffer duplicate = buffer.slice();
        byte[] bytes = new byte[duplicate.remaining()];
        duplicate.get(bytes);
        return bytes;
    }

    /**
     * The raw catalog summaries read in a single snapshot call, passed on for publishing or
     * diffing.
     */
    private record InventorySnapshot(List<DeviceSummary> devices, List<OpcConnectionSummary> connections) {
    }
}

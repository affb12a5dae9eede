package com.zentevo.deviceMirroring.sender;

import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.zentevo.deviceMirroring.proto.HelloReceiver;
import com.zentevo.deviceMirroring.proto.HelloSender;
import com.zentevo.deviceMirroring.proto.ReceiverPayload;
import com.zentevo.deviceMirroring.proto.SenderPayload;
import com.zentevo.deviceMirroring.records.DeviceMirroringSettingsRecord;
import com.zentevo.deviceMirroring.sender.opcconnection.OpcConnectionListener;
import com.zentevo.deviceMirroring.sender.opcdevice.OpcDeviceListener;
import com.zentevo.deviceMirroring.sender.opcsubscription.SenderSubscriptionManager;
import com.zentevo.deviceMirroring.sender.opcsubscription.TagBatchProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide singleton for the Sending role: the WebSocket client to the receiver, and the
 * device, connection and tag listeners whose data it carries. init must be called before the
 * other methods.
 */
public class SenderConnectionManager {

    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(10);
    private static final long RETRY_SECONDS = 10;
    private static final long REFUSED_RETRY_SECONDS = 300;
    private static final int CHECK_INTERVAL_MILLIS = 5_000;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private static final SenderConnectionManager INSTANCE = new SenderConnectionManager();

    public static SenderConnectionManager get() {
        return INSTANCE;
    }

    private GatewayContext context;
    private String baseUrl;
    private SenderSubscriptionManager subscriptionManager;
    private OpcDeviceListener opcDeviceListener;
    private OpcConnectionListener opcConnectionListener;

    private volatile DeviceMirroringSettingsRecord settings;
    private volatile boolean running = false;
    private HttpClient httpClient;
    private volatile WebSocket webSocket;
    private volatile boolean connecting = false;
    private volatile boolean approved = false;
    private volatile long latencyMillis = -1;
    private volatile String currentHost;
    private volatile int currentPort;

    // Each connect gets its own number, so callbacks from an older socket are ignored.
    private final AtomicLong connectAttempt = new AtomicLong();
    private volatile long reconnectDelaySeconds = RETRY_SECONDS;
    private volatile long reconnectAt = 0;

    // The WebSocket allows one binary send at a time, so sends are chained one after another.
    private final Object sendLock = new Object();
    private CompletableFuture<?> lastSend = CompletableFuture.completedFuture(null);

    public void init(GatewayContext context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.subscriptionManager = new SenderSubscriptionManager(context, this);
        this.opcDeviceListener = new OpcDeviceListener(context);
        this.opcConnectionListener = new OpcConnectionListener(context);
    }

    /**
     * Starts the listeners and the connection. Ignored while already sending, because every
     * license notice calls it.
     */
    public synchronized void startSending(DeviceMirroringSettingsRecord record) {
        if (running) {
            logger.debug("Sender already running.");
            return;
        }
        logger.info("Starting sender.");
        running = true;
        settings = DeviceMirroringSettingsRecord.copyFromPersistentRecord(record);
        opcDeviceListener.updateSettings(settings);
        opcConnectionListener.updateSettings(settings);
        opcDeviceListener.startup();
        opcConnectionListener.startup();
        TagBatchProcessor.get().start();
        connect();
        // Pings the receiver while connected, and reconnects once the retry delay has passed.
        context.getExecutionManager().registerAtFixedRate(getClass().getName(), "SenderConnectionCheck",
                this::checkConnection, CHECK_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
    }

    /**
     * Reconnects when the target changed or no socket is open; otherwise applies the filters and
     * resends the device and connection lists.
     */
    public synchronized void updateSending(DeviceMirroringSettingsRecord record) {
        if (!running) {
            startSending(record);
            return;
        }
        DeviceMirroringSettingsRecord old = settings;
        settings = DeviceMirroringSettingsRecord.copyFromPersistentRecord(record);
        opcDeviceListener.updateSettings(settings);
        opcConnectionListener.updateSettings(settings);

        if (targetChanged(old, settings) || webSocket == null) {
            logger.info("Sender target updated, reconnecting.");
            disconnect("Sender configuration updated");
            httpClient = null;
            connect();
        } else {
            subscriptionManager.updateSettings(settings);
            if (approved) {
                opcDeviceListener.syncAllDevices();
                opcConnectionListener.syncAllConnections();
            }
        }
    }

    /**
     * Safe to call when the sender is not running.
     */
    public synchronized void stopSending(String reason) {
        if (!running) {
            return;
        }
        logger.info("Stopping sender. Reason: {}", reason);
        running = false;
        context.getExecutionManager().unRegisterAll(getClass().getName());
        disconnect(reason);
        httpClient = null;
        opcDeviceListener.shutdown();
        opcConnectionListener.shutdown();
        TagBatchProcessor.get().stop();
    }

    public void shutdown() {
        stopSending("Gateway/module shutting down");
    }

    /**
     * Sends a serialized SenderPayload. Dropped until the receiver has approved the hello, as the
     * receiver bans a host that sends data first.
     */
    public void sendDeviceData(byte[] payload) {
        WebSocket ws = webSocket;
        if (!approved || ws == null) {
            return;
        }
        sendBytes(ws, payload);
    }

    public void send(SenderPayload.Builder payload) {
        sendDeviceData(payload.build().toByteArray());
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return webSocket != null;
    }

    public boolean isApproved() {
        return approved;
    }

    /**
     * Round trip of the last ping, or -1 when unknown.
     */
    public long getLatencyMillis() {
        return latencyMillis;
    }

    public long getSenderBytesSum() {
        long deviceBytes = TagBatchProcessor.get().getDeviceMetrics().values().stream().mapToLong(TagBatchProcessor.SenderMetric::getBytesPerSecond).sum();
        long connectionBytes = TagBatchProcessor.get().getConnectionMetrics().values().stream().mapToLong(TagBatchProcessor.SenderMetric::getBytesPerSecond).sum();
        return deviceBytes + connectionBytes;
    }

    public String getCurrentHost() {
        return currentHost;
    }

    public int getCurrentPort() {
        return currentPort;
    }

    // ===== Connection =====

    private synchronized void connect() {
        if (!running || connecting || webSocket != null) return;
        DeviceMirroringSettingsRecord current = settings;
        String host = current.getHost() == null ? "" : current.getHost().trim();
        int port = current.getPort();
        currentHost = host;
        currentPort = port;
        if (host.isEmpty()) {
            logger.warn("Sender target host is not configured.");
            // Retried only when the settings are saved again.
            reconnectAt = Long.MAX_VALUE;
            return;
        }
        URI uri = URI.create(String.format("%s://%s:%d/system/%s", current.isUseSSL() ? "wss" : "ws", host, port, baseUrl));
        long attempt = connectAttempt.incrementAndGet();
        connecting = true;
        logger.info("Connecting to receiver at {}", uri);
        try {
            if (httpClient == null) {
                httpClient = createHttpClient(current);
            }
            httpClient.newWebSocketBuilder()
                    .connectTimeout(CONNECT_TIMEOUT)
                    .buildAsync(uri, new SenderWebsocketListener(attempt))
                    .exceptionally(error -> {
                        onConnectFailed(attempt, error);
                        return null;
                    });
        } catch (Exception e) {
            onConnectFailed(attempt, e);
        }
    }

    /**
     * Closes the socket and stops the tag subscriptions. Callbacks of the closed socket are
     * ignored afterwards.
     */
    private synchronized void disconnect(String reason) {
        connectAttempt.incrementAndGet();
        approved = false;
        connecting = false;
        latencyMillis = -1;
        reconnectDelaySeconds = RETRY_SECONDS;
        subscriptionManager.stop();
        WebSocket ws = webSocket;
        webSocket = null;
        safeClose(ws, WebSocket.NORMAL_CLOSURE, reason);
    }

    private void checkConnection() {
        try {
            WebSocket ws = webSocket;
            if (ws != null) {
                // The receiver reads its latency from the send time and answers with a pong.
                ByteBuffer ping = ByteBuffer.allocate(Long.BYTES).putLong(System.currentTimeMillis());
                ping.flip();
                ws.sendPing(ping);
            } else if (running && !connecting && System.currentTimeMillis() >= reconnectAt) {
                connect();
            }
        } catch (Exception e) {
            logger.debug("Sender connection check failed.", e);
        }
    }

    private synchronized void onConnectFailed(long attempt, Throwable error) {
        if (attempt != connectAttempt.get()) return;
        connecting = false;
        logger.warn("Connection to receiver failed: {}. Retrying in {} s.", rootCauseMessage(error), reconnectDelaySeconds);
        reconnectAt = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(reconnectDelaySeconds);
    }

    private synchronized void onOpen(long attempt, WebSocket ws) {
        if (attempt != connectAttempt.get()) {
            ws.abort();
            return;
        }
        webSocket = ws;
        connecting = false;
        approved = false;
        latencyMillis = -1;
        reconnectDelaySeconds = RETRY_SECONDS;
        logger.info("Connected to receiver {}:{}. Sending hello.", currentHost, currentPort);
        synchronized (sendLock) {
            lastSend = CompletableFuture.completedFuture(null);
        }
        sendBytes(ws, SenderPayload.newBuilder().setHello(buildHello()).build().toByteArray());
    }

    private HelloSender buildHello() {
        String systemId = context.getSystemProperties().getSystemUID();
        String gatewayName = context.getSystemProperties().getSystemName();
        if (systemId == null || systemId.isEmpty()) {
            systemId = gatewayName;
        }
        HelloSender.Builder hello = HelloSender.newBuilder().setSystemId(Objects.toString(systemId, ""));
        if (gatewayName != null) hello.setGatewayName(gatewayName);
        return hello.build();
    }

    private synchronized void onMessage(long attempt, byte[] data) {
        if (attempt != connectAttempt.get()) return;
        ReceiverPayload payload;
        try {
            payload = ReceiverPayload.parseFrom(data);
        } catch (Exception e) {
            logger.warn("Invalid ReceiverPayload from receiver.", e);
            return;
        }
        if (payload.hasHelloResponse()) {
            onHelloResponse(payload.getHelloResponse());
        } else if (payload.hasSyncRequest()) {
            if (!approved) {
                logger.warn("Received SyncRequest before approval. Ignoring.");
                return;
            }
            logger.info("Receiver requested sync: {}", payload.getSyncRequest().getType());
            switch (payload.getSyncRequest().getType()) {
                case ALL_DEVICES -> opcDeviceListener.syncAllDevices();
                case ALL_CONNECTIONS -> opcConnectionListener.syncAllConnections();
            }
        }
    }

    private void onHelloResponse(HelloReceiver response) {
        if (response.getApproved()) {
            logger.info("Receiver approved the connection. Starting device mirroring.");
            approved = true;
            // Devices and connections go first, so the receiver knows them before any tag value.
            opcDeviceListener.runAtModuleStart();
            opcConnectionListener.syncAllConnections();
            subscriptionManager.start(settings);
        } else {
            String reason = response.hasRejectionReason() ? response.getRejectionReason() : "Connection refused by receiver";
            logger.warn("Receiver refused the connection: {}. Retrying in {} s.", reason, REFUSED_RETRY_SECONDS);
            approved = false;
            subscriptionManager.stop();
            reconnectDelaySeconds = REFUSED_RETRY_SECONDS;
            safeClose(webSocket, 1008, reason);
        }
    }

    private synchronized void onPong(long attempt, ByteBuffer message) {
        if (attempt == connectAttempt.get() && message.remaining() >= Long.BYTES) {
            latencyMillis = Math.max(0, System.currentTimeMillis() - message.getLong(message.position()));
        }
    }

    private synchronized void onClosed(long attempt, int statusCode, String reason) {
        if (attempt != connectAttempt.get()) return;
        logger.info("Connection to receiver closed ({}: {}). Reconnecting in {} s.", statusCode, reason, reconnectDelaySeconds);
        webSocket = null;
        connecting = false;
        approved = false;
        latencyMillis = -1;
        subscriptionManager.stop();
        reconnectAt = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(reconnectDelaySeconds);
    }

    private void sendBytes(WebSocket ws, byte[] data) {
        synchronized (sendLock) {
            lastSend = lastSend.handle((r, e) -> null)
                    .thenCompose(v -> ws.sendBinary(ByteBuffer.wrap(data), true));
        }
    }

    private static void safeClose(WebSocket ws, int code, String reason) {
        if (ws == null) return;
        try {
            ws.sendClose(code, reason == null ? "" : reason);
        } catch (Exception e) {
            ws.abort();
        }
    }

    private static boolean targetChanged(DeviceMirroringSettingsRecord a, DeviceMirroringSettingsRecord b) {
        return !Objects.equals(a.getHost(), b.getHost())
                || a.getPort() != b.getPort()
                || a.isUseSSL() != b.isUseSSL()
                || a.getTrustAllCertificates() != b.getTrustAllCertificates()
                || a.getIgnoreHostnameVerification() != b.getIgnoreHostnameVerification()
                || !Arrays.equals(a.getCustomTrustStore(), b.getCustomTrustStore())
                || !Objects.equals(a.getTrustStorePassword(), b.getTrustStorePassword());
    }

    private static String rootCauseMessage(Throwable error) {
        Throwable t = error;
        while (t.getCause() != null) t = t.getCause();
        return t.getMessage() == null ? t.getClass().getSimpleName() : t.getMessage();
    }

    // ===== SSL =====

    private HttpClient createHttpClient(DeviceMirroringSettingsRecord current) throws Exception {
        HttpClient.Builder builder = HttpClient.newBuilder().connectTimeout(CONNECT_TIMEOUT);
        if (current.isUseSSL()) {
            builder.sslContext(createSslContext(current));
        }
        return builder.build();
    }

    /**
     * Trusts the custom trust store when one is uploaded, otherwise the JVM's default one.
     */
    private SSLContext createSslContext(DeviceMirroringSettingsRecord current) throws Exception {
        TrustManager[] trustManagers;
        if (current.getTrustAllCertificates()) {
            trustManagers = new TrustManager[]{new RelaxedTrustManager(null)};
        } else {
            KeyStore trustStore = null;
            byte[] blob = current.getCustomTrustStore();
            if (blob != null && blob.length > 0) {
                trustStore = loadTrustStore(blob, current.getTrustStorePassword());
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(trustStore);
            trustManagers = factory.getTrustManagers();
            if (current.getIgnoreHostnameVerification()) {
                trustManagers = new TrustManager[]{new RelaxedTrustManager((X509TrustManager) trustManagers[0])};
            }
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, null);
        return sslContext;
    }

    private static KeyStore loadTrustStore(byte[] blob, String password) throws Exception {
        char[] chars = password == null || password.isEmpty() ? null : password.toCharArray();
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new ByteArrayInputStream(blob), chars);
            return keyStore;
        } catch (Exception pkcs12Error) {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(new ByteArrayInputStream(blob), chars);
            return keyStore;
        }
    }

    /**
     * Checks the chain with the delegate but never the host name; with no delegate it trusts
     * every certificate. Being an extended trust manager, the JVM adds no host name check of its
     * own.
     */
    private static final class RelaxedTrustManager extends X509ExtendedTrustManager {
        private final X509TrustManager delegate;

        RelaxedTrustManager(X509TrustManager delegate) {
            this.delegate = delegate;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate != null) delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            checkServerTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            checkServerTrusted(chain, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate != null) delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            checkClientTrusted(chain, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            checkClientTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
        }
    }

    // ===== WebSocket callbacks =====

    private final class SenderWebsocketListener implements WebSocket.Listener {
        private final long attempt;
        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        SenderWebsocketListener(long attempt) {
            this.attempt = attempt;
        }

        @Override
        public void onOpen(WebSocket ws) {
            ws.request(1);
            SenderConnectionManager.this.onOpen(attempt, ws);
        }

        @Override
        public CompletionStage<?> onBinary(WebSocket ws, ByteBuffer data, boolean last) {
            byte[] bytes = new byte[data.remaining()];
            data.get(bytes);
            buffer.writeBytes(bytes);
            if (last) {
                onMessage(attempt, buffer.toByteArray());
                buffer.reset();
            }
            ws.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onPong(WebSocket ws, ByteBuffer message) {
            SenderConnectionManager.this.onPong(attempt, message);
            ws.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket ws, int statusCode, String reason) {
            onClosed(attempt, statusCode, reason);
            return null;
        }

        @Override
        public void onError(WebSocket ws, Throwable error) {
            logger.warn("Receiver connection error: {}", rootCauseMessage(error));
            onClosed(attempt, -1, rootCauseMessage(error));
        }
    }
}

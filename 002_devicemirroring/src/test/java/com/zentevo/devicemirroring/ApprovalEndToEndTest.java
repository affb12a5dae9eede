package com.zentevo.devicemirroring;

import static com.zentevo.devicemirroring.GatewayProcess.APPROVED_SENDERS;
import static com.zentevo.devicemirroring.GatewayProcess.ROUTES;
import static com.zentevo.devicemirroring.GatewayProcess.SETTINGS;
import static com.zentevo.devicemirroring.GatewayProcess.awaitTrue;
import static com.zentevo.devicemirroring.GatewayProcess.jsonObject;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inductiveautomation.ignition.common.gson.JsonArray;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.common.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * A sender and a receiver gateway as two processes: the sender waits for approval, is declined,
 * approved (kept across reconnects and restarts), revoked, and links over TLS with a trust store.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ApprovalEndToEndTest {
    @TempDir
    static Path dir;
    private String[] receiverArgs;
    private String[] senderArgs;
    private GatewayProcess receiver;
    private GatewayProcess sender;
    private String senderId;
    private int receiverHttp;
    private int receiverHttps;

    @BeforeAll
    void startGateways() throws Exception {
        receiverHttp = GatewayProcess.freePort();
        receiverHttps = GatewayProcess.freePort();
        int senderOpcUa = GatewayProcess.freePort();
        keytool("-genkeypair", "-alias", "receiver", "-keyalg", "RSA", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", "receiver.p12", "-storepass", "keypass");
        keytool("-exportcert", "-alias", "receiver", "-keystore", "receiver.p12", "-storepass", "keypass", "-file", "receiver.cer");
        keytool("-importcert", "-noprompt", "-alias", "receiver", "-file", "receiver.cer", "-storetype", "PKCS12",
                "-keystore", "trust.p12", "-storepass", "trustpass");
        Files.writeString(dir.resolve("input.json"), "{\"connections\": [{\"name\": \"Plant\", \"endpointUrl\": \"opc.tcp://127.0.0.1:"
                + senderOpcUa + "\"}]}");
        receiverArgs = new String[] {"--name", "Receiver", "--http-port", String.valueOf(receiverHttp), "--https-port",
                String.valueOf(receiverHttps), "--keystore", dir.resolve("receiver.p12").toString(), "--keystore-password", "keypass"};
        senderArgs = new String[] {"--name", "Sender", "--opcua-port", String.valueOf(senderOpcUa), "--input",
                dir.resolve("input.json").toString()};
        receiver = GatewayProcess.start(dir.resolve("receiver"), receiverArgs);
        receiver.saveReceivingSettings();
        sender = GatewayProcess.start(dir.resolve("sender"), senderArgs);
        senderId = Files.readString(dir.resolve("sender/system-uid")).trim();
        connectSender("\"port\": " + receiverHttp + ", \"useSSL\": false");
    }

    @AfterAll
    void stopGateways() throws Exception {
        for (GatewayProcess gateway : new GatewayProcess[] {sender, receiver}) {
            if (gateway != null) {
                gateway.close();
            }
        }
    }

    @Test
    @Order(1)
    void aDeclinedSenderIsClosedAndNotStored() throws Exception {
        JsonObject pending = awaitPending();
        assertEquals("Sender", pending.get("gatewayName").getAsString());
        assertEquals("Waiting", senderConnection().get("status").getAsString());
        assertEquals("declined", action("decline"));
        awaitTrue("declined sender", () -> senderConnection().get("error").getAsString().contains("Declined by user. Reconnecting in 300 seconds"));
        assertEquals(0, receiverStatus().getAsJsonArray("pendingConnections").size());
        assertEquals("[]", receiver.get(APPROVED_SENDERS).body());
    }

    @Test
    @Order(2)
    void anApprovedSenderIsStoredAndApprovedAgainAfterRestarts() throws Exception {
        connectSender("\"port\": " + receiverHttp + ", \"useSSL\": false");
        awaitPending();
        assertEquals("approved", action("approve"));
        JsonObject stored = JsonParser.parseString(receiver.get(APPROVED_SENDERS).body()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(senderId, stored.getAsJsonObject("config").get("systemId").getAsString());
        assertEquals("Sender", stored.getAsJsonObject("config").get("gatewayName").getAsString());
        awaitLinked();
        awaitTrue("Plant mirrored", () -> receiver.get(ROUTES + "/status/receiver/connections").body().contains("\"Plant\""));

        sender.close();
        receiver.close();
        receiver = GatewayProcess.start(dir.resolve("receiver"), receiverArgs);
        // The stored mirrored connection is back before any sender has connected.
        assertTrue(receiver.get(ROUTES + "/status/receiver/connections").body().contains("\"name\":\"Plant\""));
        sender = GatewayProcess.start(dir.resolve("sender"), senderArgs);
        awaitLinked();
        assertEquals(0, receiverStatus().getAsJsonArray("pendingConnections").size());
    }

    @Test
    @Order(3)
    void aRevokedSenderIsDeletedAndClosed() throws Exception {
        assertEquals("revoked", action("revoke"));
        assertEquals("[]", receiver.get(APPROVED_SENDERS).body());
        awaitTrue("revoked sender", () -> senderConnection().get("error").getAsString().contains("Approval revoked by user."));
        assertEquals(0, receiverStatus().getAsJsonArray("approvedConnections").size());
    }

    @Test
    @Order(4)
    void theSenderConnectsOverTlsWithAnUploadedTrustStore() throws Exception {
        connectSender("\"port\": " + receiverHttps + ", \"useSSL\": true");
        awaitTrue("certificate refused", () -> senderConnection().get("error").getAsString().contains("certification path"));
        JsonObject upload = jsonObject(sender.post(ROUTES + "/settings/upload-zip?name=trust.p12", Files.readAllBytes(dir.resolve("trust.p12"))));
        // An empty upload under the same name is refused and leaves the stored trust store as it was.
        assertEquals(400, sender.post(ROUTES + "/settings/upload-zip?name=trust.p12", new byte[0]).statusCode());
        JsonObject secret = jsonObject(sender.post(ROUTES + "/settings/encrypt-secret", "{\"value\": \"trustpass\"}")).getAsJsonObject("secretConfig");
        connectSender("\"port\": " + receiverHttps + ", \"useSSL\": true, \"trustStoreFile\": \"" + upload.get("fileName").getAsString()
                + "\", \"trustStorePassword\": " + secret);
        awaitPending();
    }

    /** Saves the sender's settings, which (re)connects it at once. */
    private void connectSender(String target) {
        assertEquals(200, sender.put(SETTINGS, "{\"enabled\": true, \"mirroringRole\": \"Sending\", \"host\": \"127.0.0.1\", "
                + target + ", \"enableOpcConnections\": true}").statusCode());
    }

    private String action(String action) {
        return jsonObject(receiver.post(ROUTES + "/status/receiver/" + action + "?systemId=" + senderId, "")).get("status").getAsString();
    }

    private JsonObject awaitPending() throws Exception {
        awaitTrue("pending sender", () -> receiverStatus().getAsJsonArray("pendingConnections").toString().contains(senderId));
        return receiverStatus().getAsJsonArray("pendingConnections").get(0).getAsJsonObject();
    }

    private void awaitLinked() throws Exception {
        awaitTrue("approved link", () -> {
            JsonArray approved = receiverStatus().getAsJsonArray("approvedConnections");
            return "Approved".equals(senderConnection().get("status").getAsString()) && approved.size() == 1
                    && "Connected".equals(approved.get(0).getAsJsonObject().get("status").getAsString());
        });
    }

    private JsonObject receiverStatus() {
        return jsonObject(receiver.get(ROUTES + "/status/receiver"));
    }

    private JsonObject senderConnection() {
        return jsonObject(sender.get(ROUTES + "/status/sender")).getAsJsonObject("connection");
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
    }
}

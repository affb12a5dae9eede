package com.zentevo.deviceMirroring;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static com.zentevo.deviceMirroring.GatewayProcess.await;
import static com.zentevo.deviceMirroring.GatewayProcess.awaitTrue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A sender linked to a receiver over wss, trusting the receiver's certificate through its own
 * trust store: pending until approved, approved again after restarts, then revoked and declined.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LinkAndApprovalTest {
    @TempDir
    static Path dir;
    private GatewayProcess receiver;
    private GatewayProcess sender;
    private String systemId;

    @BeforeAll
    void startGateways() throws Exception {
        Path keystore = dir.resolve("receiver.p12");
        Path trustStore = dir.resolve("trust.p12");
        assertEquals(0, GatewayProcess.keytool("-genkeypair", "-alias", "receiver", "-keyalg", "RSA", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", "keypass"));
        assertEquals(0, GatewayProcess.keytool("-exportcert", "-alias", "receiver", "-keystore", keystore.toString(),
                "-storepass", "keypass", "-file", dir.resolve("receiver.cer").toString()));
        assertEquals(0, GatewayProcess.keytool("-importcert", "-noprompt", "-alias", "receiver", "-file", dir.resolve("receiver.cer").toString(),
                "-storetype", "PKCS12", "-keystore", trustStore.toString(), "-storepass", "trustpw"));
        int httpsPort = GatewayProcess.freePort();
        receiver = GatewayProcess.start("Receiver", dir.resolve("receiver"), GatewayProcess.freePort(), GatewayProcess.freePort(),
                GatewayProcess.settings("Receiving"), "--https-port", String.valueOf(httpsPort),
                "--keystore", keystore.toString(), "--keystore-password", "keypass");
        // the stored form of an uploaded trust store and its password
        sender = GatewayProcess.start("Sender", dir.resolve("sender"), GatewayProcess.freePort(), GatewayProcess.freePort(),
                GatewayProcess.settings("Sending", "Host", "localhost", "Port", httpsPort, "UseSSL", true,
                        "CustomTrustStore", Base64.getEncoder().encodeToString(Files.readAllBytes(trustStore)),
                        "TrustStorePassword", Base64.getEncoder().encodeToString("trustpw".getBytes(StandardCharsets.UTF_8))));
        systemId = Files.readString(sender.data.resolve("system-uid")).trim();
    }

    @AfterAll
    void stopGateways() throws Exception {
        for (GatewayProcess g : new GatewayProcess[]{sender, receiver}) {
            if (g != null) {
                g.close();
            }
        }
    }

    @Test
    @Order(1)
    void aSenderTrustingTheReceiverThroughItsTrustStoreWaitsUntilApproved() throws Exception {
        JSONObject pending = await("pending sender", () -> {
            JSONArray p = receiverStatus().getJSONArray("pendingConnections");
            return p.isEmpty() ? null : p.getJSONObject(0);
        });
        assertEquals(systemId, pending.getString("systemId"));
        assertEquals("Sender", pending.getString("gatewayName"));
        assertEquals("127.0.0.1", pending.getString("originConnection"));
        JSONObject link = (JSONObject) sender.json("/status/sender", "connection");
        assertEquals("Waiting", link.getString("status"));
        assertEquals("localhost", link.getString("host"));
        assertTrue(receiverStatus().getJSONArray("approvedConnections").isEmpty());
        assertEquals(-1, receiverStatus().getJSONObject("gaugeData").getLong("latency"));

        assertTrue(receiver.post("/status/receiver/approve?systemId=" + systemId).contains("\"approved\""));
        awaitTrue("latency after approval", () -> "Approved".equals(senderStatus())
                && ((Number) sender.json("/status/sender", "gaugeData", "latency")).longValue() >= 0);
        JSONObject approved = receiverStatus().getJSONArray("approvedConnections").getJSONObject(0);
        assertEquals("Connected", approved.getString("status"));
        assertEquals("127.0.0.1", approved.getString("originConnection"));
        assertFalse(approved.getString("firstApproved").isEmpty());
        assertTrue(receiverStatus().getJSONArray("pendingConnections").isEmpty());
        assertTrue(approvals().contains(systemId));
        assertTrue(sender.page("/web/status/overview").contains("Connected &amp; Approved"));
        assertTrue(receiver.page("/web/status/overview").contains("Sender connected"));
    }

    @Test
    @Order(2)
    void aKnownSenderIsApprovedAgainAfterEitherGatewayRestarts() throws Exception {
        sender.close();
        awaitTrue("sender offline", () -> "Offline".equals(approvedStatus()));
        sender = sender.restart();
        awaitTrue("sender back", () -> "Connected".equals(approvedStatus()));

        receiver.close();
        awaitTrue("sender disconnected", () -> "Disconnected".equals(senderStatus()));
        receiver = receiver.restart();
        awaitTrue("sender reconnected", () -> "Connected".equals(approvedStatus()));
        awaitTrue("sender approved", () -> "Approved".equals(senderStatus()));
        assertTrue(receiverStatus().getJSONArray("pendingConnections").isEmpty());
    }

    @Test
    @Order(3)
    void revokingClosesTheLinkAndForgetsTheApproval() throws Exception {
        assertTrue(receiver.post("/status/receiver/revoke?systemId=" + systemId).contains("revoked"));
        awaitTrue("sender disconnected", () -> "Disconnected".equals(senderStatus()));
        assertTrue(receiverStatus().getJSONArray("approvedConnections").isEmpty());
        assertFalse(approvals().contains(systemId));
    }

    @Test
    @Order(4)
    void decliningClosesAPendingSendersLink() throws Exception {
        // refused, the sender waits five minutes before it tries again; a restart tries at once
        sender.close();
        sender = sender.restart();
        awaitTrue("pending again", () -> !receiverStatus().getJSONArray("pendingConnections").isEmpty());
        assertTrue(receiver.post("/status/receiver/decline?systemId=" + systemId).contains("declined"));
        awaitTrue("sender disconnected", () -> "Disconnected".equals(senderStatus()));
        assertTrue(receiverStatus().getJSONArray("pendingConnections").isEmpty());
        assertTrue(receiverStatus().getJSONArray("approvedConnections").isEmpty());
    }

    private JSONObject receiverStatus() throws Exception {
        return (JSONObject) receiver.json("/status/receiver");
    }

    private String senderStatus() throws Exception {
        return (String) sender.json("/status/sender", "connection", "status");
    }

    private String approvedStatus() throws Exception {
        JSONArray approved = receiverStatus().getJSONArray("approvedConnections");
        return approved.isEmpty() ? null : approved.getJSONObject(0).getString("status");
    }

    private String approvals() throws Exception {
        return receiver.records("SenderApprovedRecord").toString();
    }
}

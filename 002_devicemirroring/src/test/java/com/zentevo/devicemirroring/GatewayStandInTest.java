package com.zentevo.devicemirroring;

import static com.zentevo.devicemirroring.GatewayProcess.APPROVED_SENDERS;
import static com.zentevo.devicemirroring.GatewayProcess.ROUTES;
import static com.zentevo.devicemirroring.GatewayProcess.SETTINGS;
import static com.zentevo.devicemirroring.GatewayProcess.jsonObject;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inductiveautomation.ignition.common.gson.JsonArray;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.common.gson.JsonParser;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceInterface;
import com.inductiveautomation.ignition.gateway.secrets.Plaintext;
import com.inductiveautomation.ignition.gateway.secrets.SecretConfig;
import com.inductiveautomation.ignition.gateway.secrets.SystemEncryptionService;
import com.zentevo.devicemirroring.config.MirroringRole;
import com.zentevo.devicemirroring.migration.records.DeviceMirroringSettingsRecord;
import com.zentevo.devicemirroring.migration.records.SenderApprovedRecord;
import com.zentevo.standin.common.RecordStore;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The module in a stand-in gateway started from the launcher: status, settings, secrets, legacy migration. */
class GatewayStandInTest {
    @TempDir
    Path tmp;

    @Test
    void settingsAreValidatedReachTheRuntimeAndSurviveARestart() throws Exception {
        Path data = tmp.resolve("data");
        int receiverPort = GatewayProcess.freePort();
        try (GatewayProcess gateway = GatewayProcess.start(data)) {
            assertEquals("Receiving", jsonObject(gateway.get(ROUTES + "/status/role")).get("role").getAsString());
            assertTrue(gateway.get("/app/settings/com.zentevo.devicemirroring/settings/default").body()
                    .contains("import { DeviceMirroringGatewayPage } from \"/res/DeviceMirroring/js/deviceMirroringGatewayPages.js\""));
            assertEquals(200, gateway.get("/res/DeviceMirroring/js/deviceMirroringGatewayPages.js").statusCode());

            HttpResponse<String> blankHost = gateway.put(SETTINGS, "{\"enabled\":true,\"mirroringRole\":\"Sending\",\"host\":\" \",\"port\":8043}");
            assertEquals(400, blankHost.statusCode());
            assertEquals("host", errors(blankHost).get(0).getAsJsonObject().get("field").getAsString());
            HttpResponse<String> badPort = gateway.put(SETTINGS, "{\"enabled\":false,\"mirroringRole\":\"Receiving\",\"port\":65536}");
            assertEquals("port", errors(badPort).get(0).getAsJsonObject().get("field").getAsString());
            assertEquals("Receiving", jsonObject(gateway.get(ROUTES + "/status/role")).get("role").getAsString());

            JsonObject secret = jsonObject(gateway.post(ROUTES + "/settings/encrypt-secret", "{\"value\":\"s3cret\"}")).getAsJsonObject("secretConfig");
            assertFalse(secret.toString().contains("s3cret"));
            assertEquals(200, gateway.put(SETTINGS, "{\"enabled\":true,\"mirroringRole\":\"Sending\",\"host\":\"127.0.0.1\",\"port\":"
                    + receiverPort + ",\"useSSL\":false,\"trustStorePassword\":" + secret + "}").statusCode());
            assertEquals("Sending", jsonObject(gateway.get(ROUTES + "/status/role")).get("role").getAsString());
            JsonObject connection = jsonObject(gateway.get(ROUTES + "/status/sender")).getAsJsonObject("connection");
            assertEquals(receiverPort, connection.get("port").getAsInt());
        }
        try (GatewayProcess restarted = GatewayProcess.start(data)) {
            JsonObject settings = jsonObject(restarted.get(SETTINGS));
            assertEquals("Sending", settings.get("mirroringRole").getAsString());
            assertEquals(receiverPort, settings.get("port").getAsInt());
            assertEquals("s3cret", decrypt(data, settings.get("trustStorePassword").getAsJsonObject()));
            assertEquals("Sending", jsonObject(restarted.get(ROUTES + "/status/role")).get("role").getAsString());
        }
    }

    @Test
    void legacyRecordsBecomeResourcesOnce() throws Exception {
        Path data = tmp.resolve("legacy");
        byte[] trustStore = {1, 2, 3, 4};
        PersistenceInterface legacy = new PersistenceInterface(new RecordStore(data));
        DeviceMirroringSettingsRecord settings = legacy.createNew(DeviceMirroringSettingsRecord.META);
        settings.setBoolean(DeviceMirroringSettingsRecord.Enabled, true);
        settings.setEnum(DeviceMirroringSettingsRecord.MirroringRoleField, MirroringRole.Receiving);
        settings.setString(DeviceMirroringSettingsRecord.Host, "receiver.local");
        settings.setInt(DeviceMirroringSettingsRecord.Port, 9043);
        settings.setBoolean(DeviceMirroringSettingsRecord.UseSSL, false);
        settings.setBytes(DeviceMirroringSettingsRecord.CustomTrustStore, trustStore);
        settings.setString(DeviceMirroringSettingsRecord.TrustStorePassword, "changeit");
        settings.setBoolean(DeviceMirroringSettingsRecord.TrustAllCertificates, true);
        settings.setBoolean(DeviceMirroringSettingsRecord.EnableOpcUaDevices, true);
        settings.setString(DeviceMirroringSettingsRecord.WhitelistedOpcUaDevices, "Dev1\nDev2");
        settings.setString(DeviceMirroringSettingsRecord.BlacklistedOpcUaDevices, "Dev3");
        settings.setBoolean(DeviceMirroringSettingsRecord.EnableOpcConnections, true);
        settings.setString(DeviceMirroringSettingsRecord.WhitelistedOpcConnections, "Plant");
        settings.setString(DeviceMirroringSettingsRecord.BlacklistedOpcConnections, "Lab");
        legacy.save(settings);
        SenderApprovedRecord sender = legacy.createNew(SenderApprovedRecord.META);
        sender.setString(SenderApprovedRecord.SystemId, "sender-uid-1");
        sender.setString(SenderApprovedRecord.GatewayName, "Plant Sender");
        sender.setDate(SenderApprovedRecord.FirstApproved, Timestamp.valueOf("2024-05-06 07:08:09"));
        legacy.save(sender);

        try (GatewayProcess gateway = GatewayProcess.start(data)) {
            JsonObject migrated = jsonObject(gateway.get(SETTINGS));
            assertTrue(migrated.get("enabled").getAsBoolean());
            assertEquals("Receiving", migrated.get("mirroringRole").getAsString());
            assertEquals("receiver.local", migrated.get("host").getAsString());
            assertEquals(9043, migrated.get("port").getAsInt());
            assertFalse(migrated.get("useSSL").getAsBoolean());
            assertTrue(migrated.get("trustAllCertificates").getAsBoolean());
            assertTrue(migrated.get("enableOpcUaDevices").getAsBoolean());
            assertEquals("Dev1\nDev2", migrated.get("whitelistedOpcUaDevices").getAsString());
            assertEquals("Dev3", migrated.get("blacklistedOpcUaDevices").getAsString());
            assertTrue(migrated.get("enableOpcConnections").getAsBoolean());
            assertEquals("Plant", migrated.get("whitelistedOpcConnections").getAsString());
            assertEquals("Lab", migrated.get("blacklistedOpcConnections").getAsString());
            assertEquals("changeit", decrypt(data, migrated.getAsJsonObject("trustStorePassword")));
            assertArrayEquals(trustStore, Files.readAllBytes(data.resolve("modules/com.zentevo.devicemirroring/uploads/truststores")
                    .resolve(migrated.get("trustStoreFile").getAsString())));

            JsonArray senders = JsonParser.parseString(gateway.get(APPROVED_SENDERS).body()).getAsJsonArray();
            assertEquals(1, senders.size());
            JsonObject approved = senders.get(0).getAsJsonObject().getAsJsonObject("config");
            assertEquals("sender-uid-1", approved.get("systemId").getAsString());
            assertEquals("Plant Sender", approved.get("gatewayName").getAsString());
            assertEquals(Timestamp.valueOf("2024-05-06 07:08:09").toInstant().toString(), approved.get("firstApproved").getAsString());

            assertEquals(200, gateway.post(ROUTES + "/status/receiver/revoke?systemId=sender-uid-1", "").statusCode());
        }
        try (GatewayProcess restarted = GatewayProcess.start(data)) {
            assertEquals("[]", restarted.get(APPROVED_SENDERS).body());
        }
    }

    private static JsonArray errors(HttpResponse<String> response) {
        assertEquals(400, response.statusCode(), response.body());
        return JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonArray("errors");
    }

    /** Decrypts an embedded secret with the key the gateway keeps in its data folder. */
    private static String decrypt(Path data, JsonObject secretConfig) {
        SystemEncryptionService service = new SystemEncryptionService(data.resolve("config/system.key"));
        try (Plaintext plaintext = service.decryptFromJson(SecretConfig.fromJson(secretConfig).getData())) {
            return plaintext.getAsString();
        }
    }
}

package com.zentevo.devicemirroring.migration;

import com.inductiveautomation.ignition.common.gson.JsonElement;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.gateway.config.migration.RecordEncodingContext;
import com.inductiveautomation.ignition.gateway.config.migration.SingletonRecordMigrationStrategy;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.secrets.Plaintext;
import com.inductiveautomation.ignition.gateway.secrets.SecretConfig;
import com.zentevo.devicemirroring.config.DeviceMirroringResources;
import com.zentevo.devicemirroring.config.MirroringRole;
import com.zentevo.devicemirroring.migration.records.DeviceMirroringSettingsRecord;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;

/**
 * Migrates the legacy settings row into the singleton settings resource. Fields map by name; the
 * trust store password becomes an embedded secret and the trust store blob a file in the uploads
 * folder that trustStoreFile names.
 */
public class LegacyRecordMigrationStrategy extends SingletonRecordMigrationStrategy {

    public LegacyRecordMigrationStrategy() {
        super(
                DeviceMirroringSettingsRecord.META,
                DeviceMirroringResources.SETTINGS_RESOURCE_TYPE,
                LegacyRecordMigrationStrategy::toJsonElement
        );
    }

    private static JsonElement toJsonElement(RecordEncodingContext context) {
        DeviceMirroringSettingsRecord settings = (DeviceMirroringSettingsRecord) context.getPersistentRecord();
        MirroringRole role = settings.getMirroringRole();
        JsonObject payload = new JsonObject();
        payload.addProperty("enabled", settings.isEnabled());
        payload.addProperty("mirroringRole", (role == null ? MirroringRole.Receiving : role).name());
        payload.addProperty("host", nullToEmpty(settings.getHost()));
        payload.addProperty("port", settings.getPort());
        payload.addProperty("useSSL", settings.isUseSSL());
        payload.addProperty("trustStoreFile", writeTrustStore(context.getGatewayContext(), settings.getCustomTrustStore()));
        String password = settings.getTrustStorePassword();
        if (password != null && !password.isEmpty()) {
            try (Plaintext plaintext = Plaintext.fromString(password)) {
                payload.add("trustStorePassword",
                        SecretConfig.embedded(context.getGatewayContext().getSystemEncryptionService().encryptToJson(plaintext)).toJsonTree());
            } catch (Exception e) {
                throw new IllegalStateException("Unable to encrypt the legacy trust store password.", e);
            }
        }
        payload.addProperty("trustAllCertificates", settings.isTrustAllCertificates());
        payload.addProperty("ignoreHostnameVerification", settings.isIgnoreHostnameVerification());
        payload.addProperty("enableOpcUaDevices", settings.isEnableOpcUaDevices());
        payload.addProperty("whitelistedOpcUaDevices", nullToEmpty(settings.getWhitelistedOpcUaDevices()));
        payload.addProperty("blacklistedOpcUaDevices", nullToEmpty(settings.getBlacklistedOpcUaDevices()));
        payload.addProperty("enableOpcConnections", settings.isEnableOpcConnections());
        payload.addProperty("whitelistedOpcConnections", nullToEmpty(settings.getWhitelistedOpcConnections()));
        payload.addProperty("blacklistedOpcConnections", nullToEmpty(settings.getBlacklistedOpcConnections()));
        return payload;
    }

    /**
     * Stores the blob as an unnamed upload would be stored, in
     * <data dir>/modules/<moduleId>/uploads/truststores, and returns the file name; no blob gives "".
     */
    private static String writeTrustStore(GatewayContext gatewayContext, byte[] trustStore) {
        if (trustStore == null || trustStore.length == 0) {
            return "";
        }
        String fileName = "truststore-" + Instant.now().toEpochMilli() + ".bin";
        try {
            Path truststoreDir = gatewayContext.getSystemManager().getDataDir().toPath()
                    .resolve("modules")
                    .resolve(DeviceMirroringResources.MODULE_ID)
                    .resolve("uploads")
                    .resolve("truststores");
            Files.createDirectories(truststoreDir);
            Files.write(truststoreDir.resolve(fileName), trustStore);
            return fileName;
        } catch (Exception e) {
            throw new IllegalStateException("Unable to store the legacy trust store.", e);
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}

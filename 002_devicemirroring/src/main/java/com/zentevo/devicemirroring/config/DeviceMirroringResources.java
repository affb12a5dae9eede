/*
 * Registers three gateway configuration resource types under one module id: a single settings
 * resource, plus collections of approved senders and mirrored OPC connections. Each type's
 * metadata is built once in a static field. It wires in a route delegate that sets the schema, API
 * group, tag and search fields, and a validator that reports field errors. Only the settings type
 * gets a default config and a Gson hook, so that its secret password field can be encoded. The
 * class holds only constants and private helpers and cannot be instantiated.
 */
package com.zentevo.devicemirroring.config;

import com.inductiveautomation.ignition.common.gson.GsonBuilder;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.gateway.config.DefaultResourceRouteDelegate;
import com.inductiveautomation.ignition.gateway.config.ResourceTypeMeta;
import com.inductiveautomation.ignition.gateway.config.ValidationErrors;
import com.inductiveautomation.ignition.gateway.secrets.SecretConfig;

public final class DeviceMirroringResources {

    /**
     * Every ResourceType below is built from this id, so changing it changes the identity of all
     * three resource types.
     */
    public static final String MODULE_ID = "com.zentevo.devicemirroring";
    public static final String OPENAPI_GROUP = "Device Mirroring";
    public static final String SETTINGS_TYPE_ID = "settings";
    public static final String APPROVED_SENDERS_TYPE_ID = "approved-senders";
    public static final String MIRRORED_OPC_CONNECTIONS_TYPE_ID = "mirrored-opc-connections";

    public static final ResourceType SETTINGS_RESOURCE_TYPE = new ResourceType(MODULE_ID, SETTINGS_TYPE_ID);
    public static final ResourceType APPROVED_SENDERS_RESOURCE_TYPE = new ResourceType(MODULE_ID, APPROVED_SENDERS_TYPE_ID);
    public static final ResourceType MIRRORED_OPC_CONNECTIONS_RESOURCE_TYPE =
        new ResourceType(MODULE_ID, MIRRORED_OPC_CONNECTIONS_TYPE_ID);

    /**
     * Marked singleton, with new MirroringSettings() as its default config: disabled, in the
     * Receiving role, on port 8043.
     */
    public static final ResourceTypeMeta<MirroringSettings> SETTINGS_META = ResourceTypeMeta.newBuilder(MirroringSettings.class)
            .resourceType(SETTINGS_RESOURCE_TYPE)
            .singleton()
            .categoryName("Device Mirroring Settings")
            .description("Gateway-scoped configuration for Device Mirroring.")
            .preferredResourceCollection("core")
            .defaultConfig(new MirroringSettings())
            .buildGson(DeviceMirroringResources::configureGson)
            .buildRouteDelegate(DeviceMirroringResources::configureSettingsRoute)
            .buildValidator(DeviceMirroringResources::validateSettings)
            .build();

    /**
     * Unlike settings, it declares no singleton, default config or Gson hook, and the record holds
     * plain strings only.
     */
    public static final ResourceTypeMeta<ApprovedSender> APPROVED_SENDERS_META = ResourceTypeMeta.newBuilder(ApprovedSender.class)
            .resourceType(APPROVED_SENDERS_RESOURCE_TYPE)
            .categoryName("Device Mirroring Approved Senders")
            .description("Named approvals granted to sender gateways by the receiver runtime.")
            .preferredResourceCollection("core")
            .buildRouteDelegate(DeviceMirroringResources::configureApprovedSenderRoute)
            .buildValidator(DeviceMirroringResources::validateApprovedSender)
            .build();

    /**
     * Built the same way as the approved senders type; its validator only demands a connection
     * name.
     */
    public static final ResourceTypeMeta<MirroredOpcConnection> MIRRORED_OPC_CONNECTIONS_META =
        ResourceTypeMeta.newBuilder(MirroredOpcConnection.class)
            .resourceType(MIRRORED_OPC_CONNECTIONS_RESOURCE_TYPE)
            .categoryName("Device Mirroring Mirrored OPC Connections")
            .description("Internal persisted mirrored OPC connection definitions used to rehydrate loopback mirror servers.")
            .preferredResourceCollection("core")
            .buildRouteDelegate(DeviceMirroringResources::configureMirroredOpcConnectionRoute)
            .buildValidator(DeviceMirroringResources::validateMirroredOpcConnection)
            .build();

    private DeviceMirroringResources() {
    }

    /**
     * Registers the SecretConfig adapter, which is needed because MirroringSettings carries its
     * trust store password as a SecretConfig.
     */
    private static void configureGson(GsonBuilder builder) {
        builder.registerTypeAdapter(SecretConfig.class, new SecretConfig.GsonAdapter());
    }

    /**
     * Only the settings route enables extra data files; its search covers the role and host
     * fields.
     */
    private static void configureSettingsRoute(DefaultResourceRouteDelegate.Builder<MirroringSettings> builder) {
        builder.configSchema(MirroringSettings.class)
                .supportsExtraDataFiles(true)
                .openApiGroupName(OPENAPI_GROUP)
                .openApiTagName("config-device-mirroring-settings")
                .addSearchField("mirroringRole")
                .addSearchField("host");
    }

    private static void configureApprovedSenderRoute(DefaultResourceRouteDelegate.Builder<ApprovedSender> builder) {
        builder.configSchema(ApprovedSender.class)
                .openApiGroupName(OPENAPI_GROUP)
                .openApiTagName("config-device-mirroring-approved-senders")
                .addSearchField("systemId")
                .addSearchField("gatewayName");
    }

    private static void configureMirroredOpcConnectionRoute(DefaultResourceRouteDelegate.Builder<MirroredOpcConnection> builder) {
        builder.configSchema(MirroredOpcConnection.class)
            .openApiGroupName(OPENAPI_GROUP)
            .openApiTagName("config-device-mirroring-mirrored-opc-connections")
            .addSearchField("connectionName")
            .addSearchField("originGatewayName");
    }

    /**
     * Host is demanded only when the gateway is enabled and sending, so a disabled or receiving
     * gateway may leave it blank. The port check runs regardless of role or enabled state: 8043
     * passes, while 0 or 70000 adds a port error even for a receiver.
     */
    private static void validateSettings(MirroringSettings settings, ValidationErrors.Builder errors) {
        if (settings.isEnabled() && settings.isSending()) {
            errors.requireNotBlank("host", settings.getHost());
        }

        errors.checkField(
                settings.getPort() >= 1 && settings.getPort() <= 65535,
                "port",
                "Port must be between 1 and 65535.");
    }

    /**
     * Only systemId is required; the gateway name and approval time may stay empty.
     */
    private static void validateApprovedSender(ApprovedSender approvedSender, ValidationErrors.Builder errors) {
        errors.requireNotBlank("systemId", approvedSender.getSystemId());
    }

    private static void validateMirroredOpcConnection(MirroredOpcConnection mirroredOpcConnection, ValidationErrors.Builder errors) {
        errors.requireNotBlank("connectionName", mirroredOpcConnection.getConnectionName());
    }
}

/*
 * Wires the module into the gateway. setup binds the device and connection managers, registers
 * resource types and legacy migration strategies, builds three configuration resource handlers,
 * and assembles a runtime manager from a sender runtime and a receiver runtime. startup must come
 * after setup: it starts the handlers that setup created, loads the settings into the shared
 * configuration manager, and passes those settings and the license state to the runtime manager.
 * Later settings edits and license changes reach that same runtime manager through callbacks. Two
 * write-protected POST routes and two navigation categories expose the settings UI, and a separate
 * check validates a PEM certificate on disk against a CA bundled on the classpath.
 */
package com.zentevo.devicemirroring;

import com.inductiveautomation.ignition.common.BundleUtil;
import com.inductiveautomation.ignition.common.gson.JsonArray;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.gateway.config.ExtensionPoint;
import com.inductiveautomation.ignition.gateway.config.NamedResourceHandler;
import com.inductiveautomation.ignition.gateway.config.SingletonResourceHandler;
import com.inductiveautomation.ignition.gateway.dataroutes.HttpMethod;
import com.inductiveautomation.ignition.gateway.dataroutes.PermissionType;
import com.inductiveautomation.ignition.gateway.dataroutes.RouteGroup;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.MediaTypeObject;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.RequestBodyObject;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.model.AbstractGatewayModuleHook;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.web.systemjs.SystemJsModule;
import com.zentevo.devicemirroring.config.ApprovedSender;
import com.zentevo.devicemirroring.config.DeviceMirroringResources;
import com.zentevo.devicemirroring.config.MirroredOpcConnection;
import com.zentevo.devicemirroring.config.MirroringConfigManager;
import com.zentevo.devicemirroring.config.MirroringSettings;
import com.zentevo.devicemirroring.connection.MirroredOpcConnectionManager;
import com.zentevo.devicemirroring.connection.ResourceDefinitionStore;
import com.zentevo.devicemirroring.device.MirroredDevice;
import com.zentevo.devicemirroring.device.MirroredDeviceExtensionPoint;
import com.zentevo.devicemirroring.device.MirroredDeviceManager;
import com.zentevo.devicemirroring.migration.ApprovedSendersMigrationStrategy;
import com.zentevo.devicemirroring.migration.LegacyRecordMigrationStrategy;
import com.zentevo.devicemirroring.migration.records.DeviceMirroringSettingsRecord;
import com.zentevo.devicemirroring.migration.records.SenderApprovedRecord;
import com.zentevo.devicemirroring.web.DeviceMirroringStatusRoutes;
import com.zentevo.devicemirroring.web.SecretEncryptHandler;
import com.zentevo.devicemirroring.web.TruststoreUploadHandler;
import com.zentevo.devicemirroring.runtime.DeviceMirroringRuntimeManager;
import com.zentevo.devicemirroring.runtime.GatewayReceiverRuntime;
import com.zentevo.devicemirroring.runtime.GatewaySenderRuntime;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The fields initialised at construction are shared across setup, startup and route mounting. The
 * handler, route and runtime fields stay null until setup assigns them, which is why shutdown and
 * the callbacks test them for null.
 */
public class GatewayHook extends AbstractGatewayModuleHook {

    private static final String MOUNT_PATH_ALIAS = "DeviceMirroring";
    private static final String MIRRORED_DEVICE_BUNDLE = "ZentevoVirtualMirroredDevice";
    /**
     * Used only by removeBundle in shutdown; setup registers the same bundle name against the
     * MirroredDevice class rather than this path.
     */
    private static final String MIRRORED_DEVICE_BUNDLE_PATH =
            "com/zentevo/devicemirroring/device/ZentevoVirtualMirroredDevice";
    /**
     * The DeviceMirroring segment matches MOUNT_PATH_ALIAS, so this script resolves into the
     * folder returned by getMountedResourceFolder.
     */
    private static final String JS_PATH = "/res/DeviceMirroring/js/deviceMirroringGatewayPages.js";
    private static final String REACT_EXPORT = "DeviceMirroringGatewayPage";
    /**
     * Mounted in the services navigation category, with the same React export as the settings
     * pages.
     */
    private static final String STATUS_PAGE_PATH =
            "/status/com.zentevo.devicemirroring/dashboard/default";

    /**
     * Each entry becomes one page in the connections navigation category; the constructor
     * arguments fill typeId, navLabel, name, position and resourceType of the record at the bottom
     * of the class, in that order.
     */
    private static final List<SettingsPage> SETTINGS_PAGES = List.of(
            new SettingsPage(
                    "settings",
                    "Device Mirroring",
                    "default",
                    40,
                    DeviceMirroringResources.SETTINGS_RESOURCE_TYPE));

    private final Logger logger =
            LoggerFactory.getLogger("com.zentevo.devicemirroring.GatewayHook");
    private final MirroringConfigManager configurationManager = new MirroringConfigManager();
    private final MirroredDeviceManager mirroredDeviceManager = new MirroredDeviceManager();
    private final MirroredOpcConnectionManager mirroredOpcConnectionManager =
            new MirroredOpcConnectionManager();
    /**
     * Wraps the same device manager instance that setup binds and hands to the receiver runtime,
     * so devices created through the extension point are the ones the receiver works with.
     */
    private final MirroredDeviceExtensionPoint mirroredDeviceExtensionPoint =
            new MirroredDeviceExtensionPoint(mirroredDeviceManager);

    private GatewayContext gatewayContext;
    private SingletonResourceHandler<MirroringSettings> settingsHandler;
    private NamedResourceHandler<ApprovedSender> approvedSenderHandler;
    private NamedResourceHandler<MirroredOpcConnection> mirroredConnectionDefinitionHandler;
    private DeviceMirroringStatusRoutes statusRoutes;
    private TruststoreUploadHandler trustStoreUploadRouteHandler;
    private SecretEncryptHandler secretEncryptionRouteHandler;
    private DeviceMirroringRuntimeManager runtimeManager;

    @Override
    public void setup(GatewayContext gatewayContext) {
        this.gatewayContext = gatewayContext;
        // The bundle is registered under its name and resolved relative to the MirroredDevice
        // class.
        BundleUtil.get()
                .addBundle(
                        MIRRORED_DEVICE_BUNDLE,
                        MirroredDevice.class,
                        MIRRORED_DEVICE_BUNDLE);
        mirroredDeviceManager.bind(gatewayContext);
        mirroredOpcConnectionManager.bind(gatewayContext);
        addSettingsPages(gatewayContext, new SystemJsModule("com.zentevo.devicemirroring", JS_PATH));
        trustStoreUploadRouteHandler = new TruststoreUploadHandler(
                gatewayContext,
                "com.zentevo.devicemirroring");
        secretEncryptionRouteHandler = new SecretEncryptHandler(gatewayContext);
        // The receiver gets a method reference, not a list, so it asks the configuration manager
        // each time it needs the approved senders instead of keeping a copy taken during setup.
        runtimeManager = new DeviceMirroringRuntimeManager(
                new GatewaySenderRuntime(
                        gatewayContext,
                        "com.zentevo.devicemirroring"),
                new GatewayReceiverRuntime(
                        gatewayContext.getWebResourceManager(),
                        configurationManager::getApprovedSenders,
                        mirroredDeviceManager,
                        mirroredOpcConnectionManager));

        // Registers the same three resource metas that the handlers below are built from.
        registerResourceTypes();
        registerLegacyMigrationSupport();

        // onChange covers later edits only; startup reads the initial resource itself and pushes
        // it into the configuration manager.
        settingsHandler = SingletonResourceHandler.newBuilder(DeviceMirroringResources.SETTINGS_META)
                .context(gatewayContext)
                .onChange(this::handleSettingsChange)
                .build();
        // Feeds approved senders into the configuration manager both on the initial load and on
        // every update; the receiver later reads them back through getApprovedSenders.
        approvedSenderHandler = NamedResourceHandler.newBuilder(DeviceMirroringResources.APPROVED_SENDERS_META)
                .context(gatewayContext)
                .onInitialOrUpdate(configurationManager::updateApprovedSenders)
                .build();
        // Has no callback of its own; the connection manager reads definitions on demand through
        // the ResourceDefinitionStore wrapper built next.
        mirroredConnectionDefinitionHandler =
                NamedResourceHandler.newBuilder(DeviceMirroringResources.MIRRORED_OPC_CONNECTIONS_META)
                        .context(gatewayContext)
                        .build();
        mirroredOpcConnectionManager.setDefinitionStore(
                new ResourceDefinitionStore(mirroredConnectionDefinitionHandler));

        // The status routes receive the approved sender handler directly, together with the
        // configuration and runtime managers.
        statusRoutes = new DeviceMirroringStatusRoutes(
                configurationManager,
                runtimeManager,
                approvedSenderHandler);
    }

    @Override
    public void startup(LicenseState licenseState) {
        // The settings handler must start before getResource is read, and all three handlers start
        // before the runtime is applied on the last line.
        settingsHandler.startup();
        configurationManager.updateSettings(settingsHandler.getResource());
        approvedSenderHandler.startup();
        mirroredConnectionDefinitionHandler.startup();
        // Startup applies settings and license together, while later changes arrive separately
        // through applySettings and applyLicense.
        runtimeManager.applySettingsAndLicense(configurationManager.getSettings(), licenseState);
    }

    @Override
    public void shutdown() {
        // Each guard lets shutdown run even if setup never assigned the field; the runtime is
        // stopped before the handlers that feed it.
        if (runtimeManager != null) {
            runtimeManager.shutdown();
        }
        if (approvedSenderHandler != null) {
            approvedSenderHandler.shutdown();
        }
        if (mirroredConnectionDefinitionHandler != null) {
            mirroredConnectionDefinitionHandler.shutdown();
        }
        if (settingsHandler != null) {
            settingsHandler.shutdown();
        }

        // Dropping the route handler references releases them; mountRouteHandlers would need setup
        // to run again before it is used.
        statusRoutes = null;
        trustStoreUploadRouteHandler = null;
        secretEncryptionRouteHandler = null;
        BundleUtil.get().removeBundle(MIRRORED_DEVICE_BUNDLE, MIRRORED_DEVICE_BUNDLE_PATH);
    }

    @Override
    public void notifyLicenseStateChanged(LicenseState licenseState) {
        // The base class is notified first; the runtime is updated only once setup has created it.
        super.notifyLicenseStateChanged(licenseState);
        if (runtimeManager != null) {
            runtimeManager.applyLicense(licenseState);
        }
    }

    @Override
    public void mountRouteHandlers(RouteGroup routes) {
        // Depends on setup having assigned statusRoutes; called with a null field it would throw.
        statusRoutes.registerRoutes(routes);

        // The handler takes the trust store file as the raw request body, and only callers with
        // write permission reach it.
        routes.newRoute("/settings/upload-zip")
                .method(HttpMethod.POST)
                .handler((requestContext, response) ->
                        trustStoreUploadRouteHandler.saveTruststore(requestContext, response))
                .requirePermission(PermissionType.WRITE)
                .openApi(builder -> builder
                        .summary("Upload Device Mirroring trust store")
                        .description("Upload a trust store file as a raw binary request body.")
                        .tag("config-device-mirroring-settings")
                        .requestBody(binaryFileRequestBody()))
                .mount();

        // Takes a JSON object with a required value field, as described by secretValueRequestBody;
        // also gated by write permission.
        routes.newRoute("/settings/encrypt-secret")
                .method(HttpMethod.POST)
                .handler((requestContext, response) ->
                        secretEncryptionRouteHandler.encryptSecret(requestContext, response))
                .requirePermission(PermissionType.WRITE)
                .openApi(builder -> builder
                        .summary("Encrypt Device Mirroring secret")
                        .description("Encrypt a plaintext secret for storage in the Device Mirroring settings resource.")
                        .tag("config-device-mirroring-settings")
                        .requestBody(secretValueRequestBody()))
                .mount();
    }

    @Override
    public Optional<String> getMountedResourceFolder() {
        return Optional.of("mounted");
    }

    @Override
    public Optional<String> getMountPathAlias() {
        // Together with the mounted folder, this alias gives the public path prefix used by
        // JS_PATH.
        return Optional.of(MOUNT_PATH_ALIAS);
    }

    @Override
    public List<? extends ExtensionPoint<?>> getExtensionPoints() {
        return List.of(mirroredDeviceExtensionPoint);
    }

    public GatewayContext getGatewayContext() {
        return gatewayContext;
    }

    public MirroringConfigManager getConfigurationManager() {
        return configurationManager;
    }

    public DeviceMirroringRuntimeManager getRuntimeManager() {
        return runtimeManager;
    }

    /**
     * The registry's register method returns the registry, which lets the three registrations
     * chain.
     */
    private void registerResourceTypes() {
        gatewayContext.getConfigurationManager().getResourceTypeMetaRegistry()
                .register(DeviceMirroringResources.SETTINGS_META)
                .register(DeviceMirroringResources.APPROVED_SENDERS_META)
                .register(DeviceMirroringResources.MIRRORED_OPC_CONNECTIONS_META);
    }

    /**
     * Adds two categories with the same id: one in the services model holding the status page,
     * which requires read permission, and one in the connections model holding a page for each
     * entry in SETTINGS_PAGES.
     */
    private void addSettingsPages(GatewayContext context, SystemJsModule module) {
        context.getWebResourceManager()
                .getNavigationModel()
                .getServices()
                .addCategory("Zentevo", builder -> {
                    builder.label("Acme Industrial");
                    builder.addPage("Device Mirroring Status", pageBuilder -> pageBuilder
                            .position(30)
                            .requiredPermission(PermissionType.READ)
                            .mount(STATUS_PAGE_PATH, REACT_EXPORT, module));
                });

        context.getWebResourceManager()
                .getNavigationModel()
                .getConnections()
                .addCategory("Zentevo", builder -> {
                    builder.label("Acme Industrial");
                    for (SettingsPage settingsPage : SETTINGS_PAGES) {
                        // For the single entry in SETTINGS_PAGES this yields
                        // "/settings/com.zentevo.devicemirroring/settings/default".
                        String routePath = String.format(
                                "/settings/%s/%s/%s",
                                "com.zentevo.devicemirroring",
                                settingsPage.typeId(),
                                settingsPage.name());
                        // Associating the settings resource type ties the page to the singleton
                        // settings resource that settingsHandler manages.
                        builder.addPage(settingsPage.navLabel(), pageBuilder -> pageBuilder
                                .position(settingsPage.position())
                                .mount(routePath, REACT_EXPORT, module)
                                .addAssociatedResourceType(settingsPage.resourceType()));
                    }
                });
    }

    /**
     * One schema instance, a binary string, is shared by all seven media types, so a zip, PKCS#12
     * or Java keystore upload is documented the same way as plain octet-stream.
     */
    private static RequestBodyObject binaryFileRequestBody() {
        JsonObject fileSchema = new JsonObject();
        fileSchema.addProperty("type", "string");
        fileSchema.addProperty("format", "binary");

        MediaTypeObject binaryMediaType = new MediaTypeObject(fileSchema, null, null);
        Map<String, MediaTypeObject> content = new HashMap<>();
        content.put("application/octet-stream", binaryMediaType);
        content.put("application/zip", binaryMediaType);
        content.put("application/x-zip-compressed", binaryMediaType);
        content.put("application/pkcs12", binaryMediaType);
        content.put("application/x-pkcs12", binaryMediaType);
        content.put("application/x-pkcs-12", binaryMediaType);
        content.put("application/x-java-keystore", binaryMediaType);

        // The true flag marks the body as required in the generated OpenAPI document.
        return new RequestBodyObject(
                "Trust store file content sent as the raw request body.",
                true,
                content);
    }

    /**
     * Builds the schema
     * {"type":"object","properties":{"value":{"type":"string",...}},"required":["value"]} and
     * publishes it for application/json only.
     */
    private static RequestBodyObject secretValueRequestBody() {
        JsonObject properties = new JsonObject();
        JsonObject valueSchema = new JsonObject();
        valueSchema.addProperty("type", "string");
        valueSchema.addProperty("description", "Plaintext secret to encrypt.");
        properties.add("value", valueSchema);

        JsonArray required = new JsonArray();
        required.add("value");

        JsonObject schema = new JsonObject();
        schema.addProperty("type", "object");
        schema.add("properties", properties);
        schema.add("required", required);

        Map<String, MediaTypeObject> content = new HashMap<>();
        content.put("application/json", new MediaTypeObject(schema, null, null));
        return new RequestBodyObject("Plaintext secret encryption request.", true, content);
    }

    /**
     * The configuration manager is updated first, so anything reading settings from it sees the
     * new values. The runtime is skipped if the callback fires before setup has created it.
     */
    private void handleSettingsChange(MirroringSettings settings) {
        configurationManager.updateSettings(settings);
        if (runtimeManager != null) {
            runtimeManager.applySettings(settings);
        }
    }

    /**
     * Legacy record metas are synced only for tables that already exist. The two migration
     * strategies are registered afterwards in every case.
     */
    private void registerLegacyMigrationSupport() {
        syncLegacyRecordMeta("DeviceMirroringSettingsRecord", DeviceMirroringSettingsRecord.META);
        syncLegacyRecordMeta("SenderApprovedRecord", SenderApprovedRecord.META);
        gatewayContext.getConfigurationManager().getMigrationStrategyRegistry()
                .register(new LegacyRecordMigrationStrategy());
        gatewayContext.getConfigurationManager().getMigrationStrategyRegistry()
                .register(new ApprovedSendersMigrationStrategy());
    }

    /**
     * A SQLException is logged as a warning and swallowed, so one failing legacy table neither
     * stops setup nor blocks the other sync or the strategy registration.
     */
    private void syncLegacyRecordMeta(String recordName, RecordMeta<?> meta) {
        try {
            if (gatewayContext.getSchemaUpdater().tableExists(meta)) {
                gatewayContext.getSchemaUpdater().updatePersistentRecords(meta);
            }
        } catch (SQLException e) {
            logger.warn("Unable to sync legacy record metadata for {}", recordName, e);
        }
    }

    /**
     * The certificate path is relative, so it resolves against the process working directory,
     * giving data/certificates/moduleLicense.cert.pem. The method returns whatever
     * isCertificateValid returns for that file, the bundled CA resource and the expected address.
     */
    public boolean isFreeModule() {
        // 1. Define the local paths and the expected target IP
        String localCertPath = java.nio.file.Paths.get("data").resolve("certificates")
                .resolve("moduleLicense.cert.pem").toString();
        String localCaResource = "/security/ca-chain.cert.pem";
        String expectedServerIp = "198.19.50.5";

        // 2. Run the validity, signature and DNS checks
        return isCertificateValid(localCertPath, localCaResource, expectedServerIp);
    }

    /**
     * Returns true only if all three checks pass in order: the date range, the signature by the CA
     * key, and a CN that resolves to an address whose text equals expectedServerIp. Every failure,
     * including any exception, is logged at debug and gives false.
     */
    public boolean isCertificateValid(String deviceCertPath, String internalCaResourcePath, String expectedServerIp) {
        try (InputStream caStream = this.getClass().getResourceAsStream(internalCaResourcePath);
                FileInputStream deviceStream = new FileInputStream(deviceCertPath)) {

            // 1. Initialize the X.509 Certificate Factory
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // 2. Load the trusted Root CA from the embedded module resource
            X509Certificate rootCA = (X509Certificate) cf.generateCertificate(caStream);
            // generateCertificate reads a single certificate from the stream, so only the first
            // certificate in the CA resource supplies the key used for verification.
            PublicKey rootPublicKey = rootCA.getPublicKey();

            // 3. Load the target certificate deployed on the device's filesystem
            X509Certificate localCert = (X509Certificate) cf.generateCertificate(deviceStream);

            // --- VERIFICATION STEP 1: Validate Date Range ---
            localCert.checkValidity();

            // --- VERIFICATION STEP 2: Validate Digital Signature ---
            localCert.verify(rootPublicKey);

            // --- VERIFICATION STEP 3: Match the certificate's CN against the expected IP via DNS ---
            String subject = localCert.getSubjectX500Principal().getName();
            // getName returns the RFC 2253 string, and LdapName re-parses it into RDNs. getRdns
            // lists them from the rightmost component, so the loop keeps the first CN met in that
            // order.
            LdapName ldapName = new LdapName(subject);
            String domainName = null;

            for (Rdn rdn : ldapName.getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType())) {
                    domainName = rdn.getValue().toString();
                    break;
                }
            }

            // A missing or empty CN fails before any DNS lookup happens.
            if (domainName != null && !domainName.isEmpty()) {
                try {
                    // Dynamically resolve the domain found in the certificate via DNS
                    InetAddress[] resolvedAddresses = InetAddress.getAllByName(domainName);
                    boolean ipMatch = false;
                    for (InetAddress ip : resolvedAddresses) {
                        if (ip.getHostAddress().equals(expectedServerIp)) {
                            ipMatch = true;
                            break;
                        }
                    }

                    if (!ipMatch) {
                        logger.debug("Verification failed: Certificate domain '{}' does not resolve to the expected IP '{}'.", domainName, expectedServerIp);
                        return false;
                    }
                } catch (UnknownHostException e) {
                    logger.debug("Verification failed: Could not resolve domain '{}' via DNS.", domainName);
                    return false;
                }
            } else {
                logger.debug("Verification failed: Common Name (CN/Domain) could not be found in the certificate DN.");
                return false;
            }

            logger.debug("Certificate verification successful. Device cert is authentic and active.");
            return true;

        } catch (FileNotFoundException e) {
            logger.debug("Verification failed: One of the certificate files could not be found.", e);
        } catch (CertificateExpiredException e) {
            logger.debug("Verification failed: The device certificate has expired.");
        } catch (CertificateNotYetValidException e) {
            logger.debug("Verification failed: The device certificate is not yet valid (check system clock).");
        } catch (SignatureException e) {
            logger.debug("Verification failed: Digital signature mismatch. The certificate was NOT signed by the provided CA.");
        } catch (Exception e) {
            logger.debug("Verification failed: An unexpected error occurred: {}", e.getMessage(), e);
        }
        // Reached only after one of the catch blocks has run, because the success path returns
        // inside the try.
        return false;
    }

    /**
     * Holds one navigation entry. typeId and name form the last two segments of the route path
     * built in addSettingsPages, and position orders the page within its category.
     */
    private record SettingsPage(
            String typeId,
            String navLabel,
            String name,
            int position,
            ResourceType resourceType) {
    }
}

/*
 * Wires the mirroring module into the gateway lifecycle: setup registers resource bundles,
 * initialises the receiver and sender connection managers, the license manager and a single-thread
 * tag batch executor, and makes sure a settings record exists. startup reads that record into the
 * role and moduleEnabled fields, attaches the settings listener, hands the license state to the
 * license manager and applies the settings only when enabled and not trial-expired. shutdown
 * undoes these steps. License changes reach the license manager with the current role. Certificate
 * checking confirms that a device certificate was signed by a bundled CA and that its CN resolves
 * to a fixed address.
 */
package com.zentevo.deviceMirroring;

import com.inductiveautomation.ignition.common.BundleUtil;
import com.inductiveautomation.ignition.common.execution.ExecutionManager;
import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.inductiveautomation.ignition.gateway.dataroutes.RouteGroup;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.model.AbstractGatewayModuleHook;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.opcua.server.api.ExtensionManager;
import com.inductiveautomation.ignition.gateway.web.components.AbstractNamedTab;
import com.inductiveautomation.ignition.gateway.web.models.ConfigCategory;
import com.inductiveautomation.ignition.gateway.web.models.IConfigTab;
import com.inductiveautomation.ignition.gateway.web.models.INamedTab;
import com.inductiveautomation.ignition.gateway.web.pages.BasicReactPanel;
import com.inductiveautomation.ignition.gateway.web.pages.status.overviewmeta.OverviewContributor;
import com.zentevo.deviceMirroring.license.DeviceMirroringLicenseManager;
import com.zentevo.deviceMirroring.receiver.ReceiverConnectionManager;
import com.zentevo.deviceMirroring.receiver.device.ZentevoVirtualMirroredDevice;
import com.zentevo.deviceMirroring.receiver.device.ZentevoVirtualMirroredDeviceType;
import com.zentevo.deviceMirroring.records.DeviceMirroringSettingsRecord;
import com.zentevo.deviceMirroring.records.DeviceMirroringSettingsRecordListener;
import com.zentevo.deviceMirroring.records.MirroringRole;
import com.zentevo.deviceMirroring.records.SenderApprovedRecord;
import com.zentevo.deviceMirroring.sender.SenderConnectionManager;
import com.zentevo.deviceMirroring.sender.opcsubscription.TagBatchProcessor;
import com.zentevo.deviceMirroring.web.DeviceMirroringOverviewContributor;
import com.zentevo.deviceMirroring.web.DeviceMirroringRoutes;
import com.zentevo.deviceMirroring.web.DeviceMirroringSettingsPage;

import java.io.File;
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
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import simpleorm.dataset.SQuery;

public class GatewayHook extends AbstractGatewayModuleHook {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Status tab whose panel runs a React script; the script path sits under the devicemirroring
     * alias that getMountPathAlias returns.
     */
    private static final INamedTab DEVICEMIRRORING_STATUS = new AbstractNamedTab("devicemirroringpage", "con","DeviceMirroring.nav.status.header") {
        @Override
        public WebMarkupContainer getPanel(String pnlId) {
            return new BasicReactPanel(pnlId,"/res/devicemirroring/js/DeviceMirroringPage.js","devicemirroringpage");
        }
    };
    /**
     * Servlet path shared by the sender manager, the removal in shutdown and the license manager,
     * which adds or removes the receiver servlet at this same path.
     */
    public String BASE_URL = "mirror-receiver-ws";
    public GatewayContext context;
    private DeviceMirroringSettingsRecordListener deviceMirroringSettingsRecordListener;
    private DeviceMirroringOverviewContributor deviceMirroringOverviewContributor;
    /**
     * Copied from the stored settings by setModuleSettings; stays null until a record is read, and
     * notifyLicenseStateChanged passes it on so license changes act on the right side.
     */
    public MirroringRole role;
    /**
     * Only setModuleSettings changes this, so it reflects the stored record as of the last read.
     */
    public boolean moduleEnabled=false;
    private DeviceMirroringRoutes mirroringRoutes;
    private ExtensionManager extensionManager;
    private DeviceMirroringLicenseManager licenseManager;
    private ExecutionManager tagBatchManager;



    /**
     * Order matters here: the connection managers and license manager must hold the context before
     * startup, because startup and later license notifications reach hook.context through them.
     */
    @Override
    public void setup(GatewayContext gatewayContext) {
        this.context = gatewayContext;

        BundleUtil.get().addBundle("DeviceMirroring", this.getClass(), "DeviceMirroring");
        BundleUtil.get().addBundle(DeviceMirroringSettingsRecord.class);
        BundleUtil.get().addBundle(ZentevoVirtualMirroredDevice.class);

        // Both managers are reached through static accessors, so this hook hands them the gateway
        // context rather than owning them.
        ReceiverConnectionManager.get().setGatewayContext(this.context);
        SenderConnectionManager.get().init(this.context,this.BASE_URL);

        this.deviceMirroringSettingsRecordListener = new DeviceMirroringSettingsRecordListener(this);
        this.mirroringRoutes = new DeviceMirroringRoutes(this.context, this);

        this.deviceMirroringOverviewContributor = new DeviceMirroringOverviewContributor(context);

        //Setup sender tag value queue, and single thread execution manager to run it
        this.tagBatchManager = this.context.createExecutionManager("tagBatchExecutionManager", 1);
        TagBatchProcessor.get().setExecutionManager(this.tagBatchManager);

        // init stores this hook so the license manager can later query settings and add or remove
        // the servlet at BASE_URL.
        this.licenseManager = DeviceMirroringLicenseManager.getInstance();
        this.licenseManager.init(this);

        // Runs last so the settings table and its default row exist before startup queries them.
        verifySchema();
    }

    @Override
    public void startup(LicenseState activationState) {
        // Also sets role and moduleEnabled, which the condition below reads; returns null when no
        // record is stored, which skips applySettings.
        DeviceMirroringSettingsRecord deviceMirroringSettings = setModuleSettings();
        //Register to listen for any module settings changes
        try {
            DeviceMirroringSettingsRecord.META.addRecordListener(this.deviceMirroringSettingsRecordListener);
        } catch (Exception e) {
            logger.error("Error adding DeviceMirroringSettingsRecord listener",e);
        }

        // Stores the license state before applySettings checks it. With a null role, only the stored
        // license state changes, so a disabled module starts nothing.
        this.licenseManager.updateLicenseState(activationState, null);

        //If module is enabled, it has been configured, and the license trial has not expired... launch the module activity.
        if(deviceMirroringSettings!=null && this.moduleEnabled && !activationState.isTrialExpired()){
            this.deviceMirroringSettingsRecordListener.applySettings(deviceMirroringSettings,this.role);
        }

        // Registration happens whether or not the module is enabled, so the virtual device type is
        // always available in the device list.
        this.extensionManager = this.context.getModuleServicesManager().getService(ExtensionManager.class);
        this.extensionManager.registerDeviceType(ZentevoVirtualMirroredDeviceType.INSTANCE);
    }

    @Override
    public void shutdown() {
        //This shuts down all the mirroring related activities
        try {
            // Removing the listener first keeps a settings save during teardown from restarting
            // mirroring activity.
            DeviceMirroringSettingsRecord.META.removeRecordListener(this.deviceMirroringSettingsRecordListener);
        } catch (Exception e) {
            logger.error("Error removing listener", e);
        }

        // Fetched again rather than reusing the field, so this works even though startup is the
        // only other place that sets it.
        this.extensionManager = this.context.getModuleServicesManager().getService(ExtensionManager.class);
        this.extensionManager.unregisterDeviceType(ZentevoVirtualMirroredDeviceType.INSTANCE);

        BundleUtil.get().removeBundle("DeviceMirroring");
        BundleUtil.get().removeBundle(DeviceMirroringSettingsRecord.class);
        BundleUtil.get().removeBundle(ZentevoVirtualMirroredDevice.class);

        // The receiver closes its sessions before its servlet path is removed, then the sender
        // side stops.
        ReceiverConnectionManager.get().shutdown("Gateway/module shutting down");
        this.context.getWebResourceManager().removeServlet(this.BASE_URL);

        SenderConnectionManager.get().shutdown();

        // Stopped last, after the sender no longer feeds tag batches to it.
        this.tagBatchManager.shutdown();
    }

    @Override
    public List<ConfigCategory> getConfigCategories() {
        return Arrays.asList(DeviceMirroringSettingsPage.CATEGORY);
    }

    @Override
    public List<? extends IConfigTab> getConfigPanels() {
        return Arrays.asList(DeviceMirroringSettingsPage.CONFIG_TAB);
    }

    @Override
    public Optional<String> getMountedResourceFolder() {
        return Optional.of("mounted");
    }

    @Override
    public Optional<String> getMountPathAlias() {
        return Optional.of("devicemirroring");
    }

    @Override
    public Optional<OverviewContributor> getStatusOverviewContributor() {
        return Optional.of(this.deviceMirroringOverviewContributor);
    }

    /**
     * Passing the current role lets the license manager stop or restart only the active side; with
     * a null role it just records the new state.
     */
    @Override
    public void notifyLicenseStateChanged(LicenseState newState) {
        super.notifyLicenseStateChanged(newState);
        this.licenseManager.updateLicenseState(newState, this.role);
    }

    /**
     * queryOne returns one settings row or null; when null, role and moduleEnabled keep their
     * previous values.
     */
    public DeviceMirroringSettingsRecord setModuleSettings(){
        SQuery<DeviceMirroringSettingsRecord> query = new SQuery<>(DeviceMirroringSettingsRecord.META);
        DeviceMirroringSettingsRecord deviceMirroringSettings = this.context.getPersistenceInterface().queryOne(query);
        if (deviceMirroringSettings != null) {
            this.role = deviceMirroringSettings.getMirroringRole();
            this.moduleEnabled = deviceMirroringSettings.isEnabled();
            return deviceMirroringSettings;
        }
        return null;
    }

    /**
     * Any failure here is logged and swallowed, so setup continues even if the tables could not be
     * updated.
     */
    public void verifySchema() {
        try {
            this.context.getSchemaUpdater().updatePersistentRecords(new RecordMeta[]{SenderApprovedRecord.META});

            this.context.getSchemaUpdater().updatePersistentRecords(new RecordMeta[]{DeviceMirroringSettingsRecord.META});

            SQuery<DeviceMirroringSettingsRecord> query = new SQuery<>(DeviceMirroringSettingsRecord.META);
            DeviceMirroringSettingsRecord deviceMirroringSettings = this.context.getPersistenceInterface().queryOne(query);
            // Seeds one default row with id 0 on first install, so later queryOne calls find a
            // record.
            if (deviceMirroringSettings == null) {
                deviceMirroringSettings = this.context.getPersistenceInterface().createNew(DeviceMirroringSettingsRecord.META);
                deviceMirroringSettings.installDefaultValues();
                deviceMirroringSettings.setId(0L);
                this.context.getPersistenceInterface().save(deviceMirroringSettings);
            }
        }catch(Exception ex){
            logger.error("Error updating schema", ex);
        }
    }

    /**
     * The device certificate path is relative, so it resolves against the gateway process working
     * directory, for example data/certificates/moduleLicense.cert.pem.
     */
    public boolean isFreeModule() {
        // Build the path to the device certificate dynamically
        String devCertPath = new File("data")
            .toPath()
            .resolve("certificates")
            .resolve("moduleLicense.cert.pem")
            .toString();

        // A leading slash makes this a classpath lookup from the module root, not a file on disk.
        String caCertPath = "/security/ca-chain.cert.pem";

        String expectedIp = "198.19.50.5";

        return isCertificateValid(devCertPath, caCertPath, expectedIp);
    }

    /**
     * Returns true only if every check passes in order: validity window, CA signature, a non-empty
     * CN, and DNS resolution of that CN to expectedIp; every failure is logged at debug level and
     * yields false rather than throwing.
     */
    public boolean isCertificateValid(String devCertPath, String caCertPath, String expectedIp) {
        // Both streams are closed on exit; if the CA resource is missing the stream is null, which
        // try-with-resources skips on close.
        try (
            InputStream caStream = this.getClass().getResourceAsStream(caCertPath);
            FileInputStream devCertStream = new FileInputStream(devCertPath)
        ) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            
            // 1. Load the Root CA Public Key from the module resources
            X509Certificate caCert = (X509Certificate) cf.generateCertificate(caStream);
            PublicKey caPublicKey = caCert.getPublicKey();

            // 2. Load the Device Certificate from the gateway's data directory
            X509Certificate devCert = (X509Certificate) cf.generateCertificate(devCertStream);

            // 3. Verify the certificate is currently active (not expired or in the future)
            devCert.checkValidity();

            // 4. Verify the signature using the CA's public key
            devCert.verify(caPublicKey);

            // 5. Extract the Common Name (domain) from the certificate subject
            String dn = devCert.getSubjectX500Principal().getName();
            // getRdns lists the rightmost RDN first, so if the subject holds more than one CN, the
            // one furthest right in the name string is used.
            LdapName ldapDN = new LdapName(dn);
            String domainName = null;

            for (Rdn rdn : ldapDN.getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType())) {
                    domainName = rdn.getValue().toString();
                    break;
                }
            }

            if (domainName == null || domainName.isEmpty()) {
                this.logger.debug("Verification failed: Common Name (CN/Domain) could not be found in the certificate DN.");
                return false;
            }

            // 6. DNS Resolution Check: Verify the domain in the certificate maps to the expected IP
            try {
                // A name with several addresses passes if any one matches; the comparison is exact
                // text, so an IPv6 address never matches an IPv4 expectedIp.
                InetAddress[] resolvedAddresses = InetAddress.getAllByName(domainName);
                boolean ipMatches = false;
                
                for (InetAddress addr : resolvedAddresses) {
                    if (addr.getHostAddress().equals(expectedIp)) {
                        ipMatches = true;
                        break;
                    }
                }

                if (!ipMatches) {
                    this.logger.debug("Verification failed: Certificate domain '{}' does not resolve to the expected IP '{}'.", domainName, expectedIp);
                    return false;
                }
            } catch (UnknownHostException e) {
                this.logger.debug("Verification failed: Could not resolve domain '{}' via DNS.", domainName);
                return false;
            }

            // If we reach here, the cert is valid, was signed by the CA, and its domain resolves to the expected IP.
            this.logger.debug("Certificate verification successful. Device cert is authentic and active.");
            return true;

        } catch (FileNotFoundException e) {
            this.logger.debug("Verification failed: One of the certificate files could not be found.", e);
        } catch (CertificateExpiredException e) {
            this.logger.debug("Verification failed: The device certificate has expired.");
        } catch (CertificateNotYetValidException e) {
            this.logger.debug("Verification failed: The device certificate is not yet valid (check system clock).");
        } catch (SignatureException e) {
            this.logger.debug("Verification failed: Digital signature mismatch. The certificate was NOT signed by the provided CA.");
        } catch (Exception e) {
            this.logger.debug("Verification failed: An unexpected error occurred: {}", e.getMessage(), e);
        }

        return false;
    }

    @Override
    public void mountRouteHandlers(RouteGroup routes) {
        this.mirroringRoutes.mountRoutes(routes);
    }

    @Override
    public List<? extends INamedTab> getStatusPanels() {
        return List.of(DEVICEMIRRORING_STATUS);
    }
}

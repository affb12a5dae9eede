/*
 * Keeps the running mirroring services in step with the settings record as the record store
 * reports adds, updates and deletes. Each add or update either applies the settings or shuts
 * everything down, depending on the Enabled flag and the license state. Applying settings switches
 * between receiver mode, which accepts connections and registers the websocket servlet under the
 * hook's base URL, and sender mode, which starts or updates the outgoing connection. The hook's
 * role field is shared state holding the last role seen, so the next update can tell a role change
 * from a settings change.
 */
package com.zentevo.deviceMirroring.records;

import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IRecordListener;
import com.inductiveautomation.ignition.gateway.web.models.KeyValue;
import com.zentevo.deviceMirroring.GatewayHook;
import com.zentevo.deviceMirroring.license.DeviceMirroringLicenseManager;
import com.zentevo.deviceMirroring.receiver.ReceiverConnectionManager;
import com.zentevo.deviceMirroring.receiver.ReceiverWebsocketServlet;
import com.zentevo.deviceMirroring.sender.SenderConnectionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMirroringSettingsRecordListener implements IRecordListener<DeviceMirroringSettingsRecord> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Gives access to the gateway context, the servlet base URL and the role field that this
     * listener both reads and writes.
     */
    GatewayHook hook;

    public DeviceMirroringSettingsRecordListener(GatewayHook hook) {
        this.hook = hook;
    }

    @Override
    public void recordUpdated(DeviceMirroringSettingsRecord deviceMirroringSettingsRecord) {
        // The previous role is captured here, before hook.role is overwritten at the end, so
        // applySettings can compare the old role with the new one.
        MirroringRole prevRole = hook.role;
        if ( deviceMirroringSettingsRecord.isEnabled() ){
            // Check license
            if (isLicenseValid()) {
                applySettings(deviceMirroringSettingsRecord, prevRole);
            } else {
                logger.warn("Cannot enable Device Mirroring: License trial has expired.");
                shutdownAllServices("License Trial Expired");
            }
        } else {
            shutdownAllServices("Module disabled via configuration");
        }

        // Written even when the module is disabled or unlicensed. After a disable while Receiving,
        // a later enable sees prevRole Receiving and relies on the isAccepting check in
        // applySettings to start the receiver again.
        hook.role = deviceMirroringSettingsRecord.getMirroringRole();
    }

    @Override
    public void recordAdded(DeviceMirroringSettingsRecord deviceMirroringSettingsRecord) {
        if ( deviceMirroringSettingsRecord.isEnabled() ){
            if (isLicenseValid()) {
                // A null previous role matches neither role, so either the receiver starts and
                // registers its servlet, or receivers are closed and startSending runs.
                applySettings(deviceMirroringSettingsRecord, null);
            } else {
                logger.warn("Device Mirroring startup blocked: License trial has expired.");
                shutdownAllServices("License Trial Expired");
            }
        } else {
            logger.info("Module is disabled by default.");
        }
        hook.role = deviceMirroringSettingsRecord.getMirroringRole();
    }

    @Override
    public void recordDeleted(KeyValue keyValue) {
        logger.info("DeviceMirroringSettingsRecord deleted");
    }

    public void applySettings(DeviceMirroringSettingsRecord settings, MirroringRole prevRole ){

        // Checked again here so that a direct call also shuts services down when the license state
        // is missing or the trial has expired.
        if (!isLicenseValid()) {
            shutdownAllServices("License Trial Expired");
            return; // Stop processing
        }

        MirroringRole newRole = settings.getMirroringRole();

        if (newRole == MirroringRole.Receiving) {
            // We are the Gateway running the server servlet.
            SenderConnectionManager.get().stopSending("Role changed to Receiving");

            // The sender is stopped on every Receiving apply, whatever the previous role. A
            // different or null previous role starts the receiver outright. With the same role,
            // the servlet is added only when the receiver is not accepting, as after a shutdown,
            // so addServlet is not repeated while it is already accepting.
            if( prevRole != MirroringRole.Receiving){
                logger.info("Starting Receiver Mode.");
                ReceiverConnectionManager.get().setAccepting(true);
                hook.context.getWebResourceManager().addServlet(hook.BASE_URL, ReceiverWebsocketServlet.class);
            } else {
                if( !ReceiverConnectionManager.get().isAccepting() ){
                    logger.info("Starting Receiver Mode.");
                    ReceiverConnectionManager.get().setAccepting(true);
                    hook.context.getWebResourceManager().addServlet(hook.BASE_URL, ReceiverWebsocketServlet.class);
                }
                logger.debug("Receiver mode already active.");
            }

        } else if (newRole == MirroringRole.Sending) {
            // We are the Client connecting OUT to a target.
            if( prevRole != MirroringRole.Sending){
                // Leaving receiver mode: open receiver connections are closed, new ones refused
                // and the servlet removed. This runs only when the previous role was not Sending,
                // including null.
                logger.info("Stopping Receiver Mode.");
                ReceiverConnectionManager.get().closeAll("Role changed to Sending");
                ReceiverConnectionManager.get().setAccepting(false);
                hook.context.getWebResourceManager().removeServlet(hook.BASE_URL);
            }
            // With the same role the sender is already set up, so the new settings go to
            // updateSending; any other previous role begins with startSending.
            if ( prevRole == MirroringRole.Sending ) {
                logger.debug("Updating Sender configuration.");
                SenderConnectionManager.get().updateSending(settings);
            } else {
                logger.info("Starting Sender Mode.");
                SenderConnectionManager.get().startSending(settings);
            }
        }
    }

    /**
     * Stops both sides regardless of the current role, so it can be called from any state. The
     * servlet is removed only when the hook has a context.
     */
    public void shutdownAllServices(String reason){
        logger.info("Shutting down all module services. Reason: {}", reason);
        // Stop Sender client
        SenderConnectionManager.get().stopSending(reason);

        // Stop Receiver listener
        ReceiverConnectionManager.get().closeAll(reason);
        ReceiverConnectionManager.get().setAccepting(false);
        if (hook.context != null) {
            hook.context.getWebResourceManager().removeServlet(hook.BASE_URL);
        }
    }

    private boolean isLicenseValid() {
        // Valid only if a license state exists and its trial has not expired
        LicenseState state = DeviceMirroringLicenseManager.getInstance().getLicenseState();
        if (state == null) {
            return false;
        }
        return !state.isTrialExpired();
    }
}

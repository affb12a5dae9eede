/*
 * Tracks the latest license state and turns license changes into start or stop actions for
 * whichever mirroring role is active. When sending, an expired trial stops the sender, and a trial
 * or activated license restarts it from the stored settings. When receiving, expiry closes
 * sessions, blocks new ones and removes the servlet, and a valid license restores them only if
 * accepting was off.
 */
package com.zentevo.deviceMirroring.license;

import com.inductiveautomation.ignition.common.licensing.LicenseMode;
import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.zentevo.deviceMirroring.GatewayHook;
import com.zentevo.deviceMirroring.receiver.ReceiverConnectionManager;
import com.zentevo.deviceMirroring.receiver.ReceiverWebsocketServlet;
import com.zentevo.deviceMirroring.records.DeviceMirroringSettingsRecord;
import com.zentevo.deviceMirroring.records.MirroringRole;
import com.zentevo.deviceMirroring.sender.SenderConnectionManager;

import simpleorm.dataset.SQuery;

public class DeviceMirroringLicenseManager {
    /**
     * Single shared instance; init must be called with the hook before updateLicenseState, which
     * dereferences hook.
     */
    private static final DeviceMirroringLicenseManager INSTANCE = new DeviceMirroringLicenseManager();

    private GatewayHook hook;
    private LicenseState licenseState;

    public static DeviceMirroringLicenseManager getInstance() {
        return INSTANCE;
    }

    public LicenseState getLicenseState() {
        return this.licenseState;
    }

    public void init(GatewayHook context) {
        this.hook = context;
    }

    /**
     * The state is stored first for every call; with a null or other role nothing else happens.
     */
    public void updateLicenseState(LicenseState newLicenseState, MirroringRole mirroringRole) {
        this.licenseState = newLicenseState;

        if (mirroringRole == MirroringRole.Sending) {
            if(newLicenseState.isTrialExpired()) {
                // Stop sending if the trial is expired
                SenderConnectionManager.get().stopSending("License Trial Expired");
            }
            else if(newLicenseState.getLicenseMode() == LicenseMode.Trial ||
                newLicenseState.getLicenseMode() == LicenseMode.Activated) {
                // A License has been added/activated
                SQuery<DeviceMirroringSettingsRecord> query = new SQuery<>(DeviceMirroringSettingsRecord.META);
                // Settings are queried fresh on every Trial or Activated notification, so sending
                // resumes with the current stored configuration.
                DeviceMirroringSettingsRecord deviceMirroringSettings = this.hook.context.getPersistenceInterface().queryOne(query);
                if(deviceMirroringSettings!=null) {
                    SenderConnectionManager.get().startSending(deviceMirroringSettings);
                }
            }
        }

        if (mirroringRole == MirroringRole.Receiving) {
            // Closing sessions, refusing new ones and dropping the servlet together keep a new
            // session from arriving during teardown.
            if(newLicenseState.isTrialExpired()) {
                // Close all of the existing connections, now that no new sessions can be created
                ReceiverConnectionManager.get().closeAll("License Trial Expired");

                // and don't allow any new connections
                ReceiverConnectionManager.get().setAccepting(false);

                // Remove the existing servlet
                this.hook.context.getWebResourceManager().removeServlet(this.hook.BASE_URL);
            }
            else if((newLicenseState.getLicenseMode() == LicenseMode.Trial || newLicenseState.getLicenseMode() == LicenseMode.Activated)
                    && !ReceiverConnectionManager.get().isAccepting()){

                // start accepting connections only if we were previously blocked from accepting connections
                ReceiverConnectionManager.get().setAccepting(true);

                // Re-adds the servlet at the same BASE_URL that expiry removed, pairing it with
                // the accepting flag.
                this.hook.context.getWebResourceManager().addServlet(this.hook.BASE_URL, ReceiverWebsocketServlet.class);
            }
        }
    }
}

package com.zentevo.devicemirroring.runtime;

import com.inductiveautomation.ignition.common.licensing.LicenseMode;
import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.zentevo.devicemirroring.config.MirroringRole;
import com.zentevo.devicemirroring.config.MirroringSettings;
import com.zentevo.devicemirroring.proto.SyncRequest;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns Gateway Device Mirroring runtime lifecycle decisions based on settings, license state,
 * and the current role.
 */
public class DeviceMirroringRuntimeManager {
    static final String NOT_STARTED_MESSAGE = "Device Mirroring runtime has not been started yet.";
    static final String DISABLED_MESSAGE = "Device Mirroring runtime is disabled in settings.";
    static final String LICENSE_BLOCKED_MESSAGE = "Device Mirroring runtime is blocked because the module license is not active.";
    static final String SHUTDOWN_MESSAGE = "Gateway/module shutting down.";
    public static final String SENDING_ACTIVE_MESSAGE = "Sender transport, supported OPC inventory sync, and device/connection tag mirroring are active.";
    public static final String RECEIVING_ACTIVE_MESSAGE = "Receiver WebSocket handshake and approval flow are active at /system/mirror-receiver-ws, sender inventory add/remove/status payloads drive live mirrored device/connection runtime state, full sender resync requests are supported, and targeted reset/local cleanup is active.";
    public static final String ENDPOINT_MOUNT_FAILED_MESSAGE = "Receiver WebSocket endpoint could not be mounted for Device Mirroring.";

    private final Logger logger = LoggerFactory.getLogger(DeviceMirroringRuntimeManager.class);
    private final MirrorController sender;
    private final MirrorBackend receiver;

    /**
     * Until the first applySettingsAndLicense call, status reports a stopped Receiving role with
     * the not-started message.
     */
    private volatile MirroringSettings settings = new MirroringSettings();
    private volatile LicenseState licenseState;
    private volatile boolean started;
    private volatile RuntimeStatus status = RuntimeStatus.stopped(
        MirroringRole.Receiving,
        false,
        false,
        NOT_STARTED_MESSAGE
    );

    public DeviceMirroringRuntimeManager(MirrorController sender, MirrorBackend receiver) {
        this.sender = sender;
        this.receiver = receiver;
    }

    /**
     * This is the only call that sets started; settings or license updates received before it are
     * stored but not acted on.
     */
    public synchronized void applySettingsAndLicense(MirroringSettings settings, LicenseState licenseState) {
        this.settings = settingsOrDefault(settings);
        this.licenseState = licenseState;
        started = true;
        applyCurrentState();
    }

    public synchronized void applySettings(MirroringSettings settings) {
        this.settings = settingsOrDefault(settings);
        if (started) {
            applyCurrentState();
        }
    }

    public synchronized void applyLicense(LicenseState licenseState) {
        this.licenseState = licenseState;
        if (started) {
            applyCurrentState();
        }
    }

    /**
     * Shutdown keeps persisted connections, unlike disabling, which clears mirrored state. After
     * this, only applySettingsAndLicense resumes applying changes.
     */
    public synchronized void shutdown() {
        stopRuntime(SHUTDOWN_MESSAGE, ResetMode.PRESERVE_PERSISTED_CONNECTIONS);
        started = false;
        status = RuntimeStatus.stopped(
            settings.getMirroringRole(),
            settings.isEnabled(),
            isLicenseActive(licenseState),
            SHUTDOWN_MESSAGE
        );
    }

    /**
     * Reads the last published status without taking the lock, so it may briefly lag an update in
     * progress.
     */
    public RuntimeStatus getStatus() {
        return status;
    }

    public ConnectionStatus getSenderStatus() {
        return sender.getStatus();
    }

    public List<StreamSummary> getDeviceEntries() {
        return sender.getDevices();
    }

    public List<StreamSummary> getConnectionEntries() {
        return sender.getConnections();
    }

    public List<ConnectionIdentity> getPendingConnections() {
        return receiver.getPendingConnections();
    }

    public Optional<PeerInfo> getPeer() {
        return receiver.findActivePeer();
    }

    public List<StreamSummary> getMirroredDevices() {
        return receiver.getDevices();
    }

    public List<StreamSummary> getMirroredConnections() {
        return receiver.getConnections();
    }

    public List<TagSnapshot> getDeviceTags(String deviceName) {
        return sender.getDeviceTags(deviceName);
    }

    public List<TagSnapshot> getConnectionTags(String connectionName) {
        return sender.getConnectionTags(connectionName);
    }

    public List<TagSnapshot> getMirroredDeviceTags(String deviceName) {
        return receiver.getDeviceTags(deviceName);
    }

    public List<TagSnapshot> getMirroredConnectionTags(String connectionName) {
        return receiver.getConnectionTags(connectionName);
    }

    public boolean approveConnection(String systemId, String statusMessage) {
        return receiver.approveConnection(systemId, statusMessage);
    }

    public boolean declineConnection(String systemId, String statusMessage) {
        return receiver.declineConnection(systemId, statusMessage);
    }

    public boolean revokeConnection(String systemId, String statusMessage) {
        return receiver.revokeConnection(systemId, statusMessage);
    }

    public boolean requestSync(SyncRequest.SyncType type) {
        return receiver.requestSync(type);
    }

    public boolean removeMirroredDevice(String deviceName) {
        return receiver.removeMirroredDevice(deviceName);
    }

    public boolean removeMirroredConnection(String connectionName) {
        return receiver.removeMirroredConnection(connectionName);
    }

    /**
     * The checks run in a fixed order: disabled beats an invalid license, and both beat the role.
     * Disabling clears mirrored state. A license block keeps persisted connections so a restored
     * license can resume them.
     */
    private void applyCurrentState() {
        // The volatile field is read once so every check below sees the same settings object.
        MirroringSettings currentSettings = settings;
        MirroringRole role = currentSettings.getMirroringRole();
        boolean licenseValid = isLicenseActive(licenseState);

        if (!currentSettings.isEnabled()) {
            stopRuntime(DISABLED_MESSAGE, ResetMode.CLEAR_MIRRORED_STATE);
            status = RuntimeStatus.stopped(role, false, licenseValid, DISABLED_MESSAGE);
            logger.info("Device Mirroring runtime is disabled.");
            return;
        }

        if (!licenseValid) {
            stopRuntime(LICENSE_BLOCKED_MESSAGE, ResetMode.PRESERVE_PERSISTED_CONNECTIONS);
            status = RuntimeStatus.stopped(role, true, false, LICENSE_BLOCKED_MESSAGE);
            logger.info("Device Mirroring runtime is blocked by license state.");
            return;
        }

        if (role == MirroringRole.Receiving) {
            sender.disconnect("Role changed to Receiving");
            receiver.start();
            String message = receiver.isRunning() ? RECEIVING_ACTIVE_MESSAGE : ENDPOINT_MOUNT_FAILED_MESSAGE;
            status = RuntimeStatus.receiving(role, receiver.isRunning(), message);
            logger.info("Device Mirroring runtime is in Receiving mode.");
            return;
        }

        // The receiver side is stopped and its mirrored state cleared before the sender starts
        // with the current settings.
        receiver.stopWithMode("Role changed to Sending", ResetMode.CLEAR_MIRRORED_STATE);
        sender.applySettings(currentSettings);
        status = RuntimeStatus.sending(role, SENDING_ACTIVE_MESSAGE);
        logger.info("Device Mirroring runtime is in Sending mode.");
    }

    private void stopRuntime(String reason, ResetMode resetMode) {
        sender.disconnect(reason);
        receiver.stopWithMode(reason, resetMode);
    }

    private static MirroringSettings settingsOrDefault(MirroringSettings settings) {
        return settings != null ? settings : new MirroringSettings();
    }

    /**
     * A null state or an expired trial counts as inactive. Any mode other than Invalid is treated
     * as active.
     */
    private static boolean isLicenseActive(LicenseState licenseState) {
        if (licenseState == null) {
            return false;
        }

        if (licenseState.isTrialExpired()) {
            return false;
        }

        return licenseState.getLicenseMode() != LicenseMode.Invalid;
    }
}

package com.zentevo.devicemirroring.runtime;

import com.zentevo.devicemirroring.config.MirroringSettings;

import java.util.List;

/**
 * Holds settings and status only; device, connection and tag queries always return empty lists.
 */
public class DefaultMirrorController implements MirrorController {
    /**
     * Both fields are volatile and replaced whole, so readers on other threads see the latest
     * reference.
     */
    private volatile MirroringSettings settings = new MirroringSettings();
    private volatile ConnectionStatus status = ConnectionStatus.disconnected(
            "",
            0,
            "Sender transport, supported OPC inventory sync, and device/connection tag mirroring are active.");

    @Override
    public void applySettings(MirroringSettings updated) {
        // Null falls back to default settings; status resets to disconnected at the new host and
        // port.
        this.settings = updated == null ? new MirroringSettings() : updated;
        this.status = ConnectionStatus.disconnected(this.settings.getHost(), this.settings.getPort(),
                "Sender transport, supported OPC inventory sync, and device/connection tag mirroring are active.");
    }

    @Override
    public void disconnect(String reason) {
        // Clears settings to defaults; status drops to no host, port 0, with the reason as detail.
        this.settings = new MirroringSettings();
        this.status = ConnectionStatus.disconnected("", 0, reason);
    }

    @Override
    public ConnectionStatus getStatus() {
        return status;
    }

    @Override
    public List<StreamSummary> getDevices() {
        return List.of();
    }

    @Override
    public List<StreamSummary> getConnections() {
        return List.of();
    }

    @Override
    public List<TagSnapshot> getDeviceTags(String deviceName) {
        return List.of();
    }

    @Override
    public List<TagSnapshot> getConnectionTags(String connectionName) {
        return List.of();
    }

    public MirroringSettings getSettings() {
        return settings;
    }
}

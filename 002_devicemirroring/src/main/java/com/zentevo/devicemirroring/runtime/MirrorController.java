package com.zentevo.devicemirroring.runtime;

import com.zentevo.devicemirroring.config.MirroringSettings;

import java.util.List;

public interface MirrorController {
    void applySettings(MirroringSettings settings);

    void disconnect(String reason);

    ConnectionStatus getStatus();

    List<StreamSummary> getDevices();

    List<StreamSummary> getConnections();

    /**
     * Tag lookups return an empty list unless an implementation overrides them.
     */
    default List<TagSnapshot> getDeviceTags(String deviceName) {
        return List.of();
    }

    default List<TagSnapshot> getConnectionTags(String connectionName) {
        return List.of();
    }
}

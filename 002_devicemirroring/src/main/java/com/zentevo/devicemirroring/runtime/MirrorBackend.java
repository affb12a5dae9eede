package com.zentevo.devicemirroring.runtime;

import com.zentevo.devicemirroring.proto.SyncRequest;

import java.util.List;
import java.util.Optional;

public interface MirrorBackend {
    void stop();

    void stopWithReason(String reason);

    /**
     * Stops with a specific reset mode. Defaults to stopWithReason.
     */
    default void stopWithMode(String reason, ResetMode mode) {
        // Ignores mode, so both reset modes behave the same unless an implementation overrides
        // this.
        stopWithReason(reason);
    }

    boolean isRunning();

    List<ConnectionIdentity> getConnectionIdentities();

    Optional<PeerInfo> findActiveSync();

    /**
     * Connections are added by display name but removed and updated by systemId.
     */
    boolean addConnection(String displayName, String pathSuffix);

    boolean removeConnection(String systemId, String pathSuffix);

    boolean updateConnection(String systemId, String pathSuffix);

    boolean requestSync(SyncRequest.SyncType type);

    List<StreamSummary> getDevices();

    List<StreamSummary> getConnections();

    /**
     * Defaults report no tags and false for mirrored or persisted checks on any name.
     */
    default List<com.zentevo.devicemirroring.runtime.TagSnapshot> getDeviceTags(String deviceName) {
        return List.of();
    }

    default List<com.zentevo.devicemirroring.runtime.TagSnapshot> getConnectionTags(String connectionName) {
        return List.of();
    }

    default boolean isMirrored(String deviceName) {
        return false;
    }

    default boolean isPersisted(String connectionName) {
        return false;
    }
}

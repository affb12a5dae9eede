package com.zentevo.devicemirroring.runtime;

import com.zentevo.devicemirroring.proto.SyncRequest;

import java.util.List;
import java.util.Optional;

public interface MirrorBackend {
    void start();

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

    List<ConnectionIdentity> getPendingConnections();

    Optional<PeerInfo> findActivePeer();

    /**
     * A pending connection is approved, declined or revoked by its sender's systemId;
     * statusMessage is sent back to that sender.
     */
    boolean approveConnection(String systemId, String statusMessage);

    boolean declineConnection(String systemId, String statusMessage);

    boolean revokeConnection(String systemId, String statusMessage);

    boolean requestSync(SyncRequest.SyncType type);

    List<StreamSummary> getDevices();

    List<StreamSummary> getConnections();

    /**
     * Defaults report no tags and remove nothing (false) for any name.
     */
    default List<TagSnapshot> getDeviceTags(String deviceName) {
        return List.of();
    }

    default List<TagSnapshot> getConnectionTags(String connectionName) {
        return List.of();
    }

    default boolean removeMirroredDevice(String deviceName) {
        return false;
    }

    default boolean removeMirroredConnection(String connectionName) {
        return false;
    }
}

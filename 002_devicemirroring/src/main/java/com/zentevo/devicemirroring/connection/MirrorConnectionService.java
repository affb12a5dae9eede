/*
 * Declares the operations that add, remove, mark and feed tag updates to mirrored connections, and
 * that list them. Several operations have default bodies that do nothing or return an empty list,
 * so an implementation only has to supply the abstract ones. noop returns one shared instance in
 * which every operation does nothing and listConnections returns an empty list.
 */
package com.zentevo.devicemirroring.connection;

import com.zentevo.devicemirroring.proto.OpcConnectionTagUpdates;
import com.zentevo.devicemirroring.runtime.StreamSummary;
import com.zentevo.devicemirroring.runtime.TagSnapshot;

import java.util.List;

/**
 * Service managing mirrored OPC connections.
 */
public interface MirrorConnectionService {
    void addConnection(
            String connectionName,
            List<String> namespaces,
            String originGatewayName);

    void removeConnection(String connectionName);

    default void markDeleted(String connectionName) {
    }

    void setStatus(
            String connectionName,
            String status);

    void applyTagUpdates(OpcConnectionTagUpdates updates);

    List<StreamSummary> listConnections();

    /**
     * Returns an empty list unless overridden; the no-op instance does not override it.
     */
    default List<TagSnapshot> listTags(String connectionName) {
        return List.of();
    }

    /**
     * restore, reset and removeAll do nothing unless overridden, and the no-op instance keeps
     * these empty defaults.
     */
    default void restore() {
    }

    default void reset() {
    }

    default void removeAll() {
    }

    /**
     * Returns the same shared instance on every call.
     */
    static MirrorConnectionService noop() {
        return NoopMirrorConnectionService.NOOP;
    }

    final class NoopMirrorConnectionService {
        private static final MirrorConnectionService NOOP = new MirrorConnectionService() {
            @Override
            public void addConnection(
                    String connectionName,
                    List<String> namespaces,
                    String originGatewayName) {
            }

            @Override
            public void removeConnection(String connectionName) {
            }

            @Override
            public void markDeleted(String connectionName) {
            }

            @Override
            public void setStatus(
                    String connectionName,
                    String status) {
            }

            @Override
            public void applyTagUpdates(OpcConnectionTagUpdates updates) {
            }

            @Override
            public List<StreamSummary> listConnections() {
                return List.of();
            }
        };

        private NoopMirrorConnectionService() {
        }
    }
}

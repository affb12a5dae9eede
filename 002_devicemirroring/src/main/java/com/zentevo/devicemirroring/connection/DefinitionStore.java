/*
 * Abstracts where connection definitions are listed, saved and removed. defaultStore hands back
 * one shared instance whose list is always empty and whose save and remove do nothing, so a caller
 * can work without persistence.
 */
package com.zentevo.devicemirroring.connection;

import java.util.List;

public interface DefinitionStore {
    List<ConnectionDefinition> listDefinitions();

    void saveDefinition(ConnectionDefinition definition);

    void removeDefinition(String connectionName);

    /**
     * Returns the same shared instance on every call.
     */
    static DefinitionStore defaultStore() {
        return NoopDefinitionStore.NOOP;
    }

    final class NoopDefinitionStore {
        private static final DefinitionStore NOOP = new DefinitionStore() {
            @Override
            public List<ConnectionDefinition> listDefinitions() {
                return List.of();
            }

            @Override
            public void saveDefinition(ConnectionDefinition definition) {
            }

            @Override
            public void removeDefinition(String connectionName) {
            }
        };

        private NoopDefinitionStore() {
        }
    }
}

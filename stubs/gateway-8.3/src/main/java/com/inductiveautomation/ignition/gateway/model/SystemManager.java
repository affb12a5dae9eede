// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.model;

import java.io.File;

/** The gateway's installation: where its data folder is. */
public final class SystemManager {
    private final File dataDir;

    public SystemManager(File dataDir) {
        this.dataDir = dataDir;
    }

    public File getDataDir() {
        return dataDir;
    }
}

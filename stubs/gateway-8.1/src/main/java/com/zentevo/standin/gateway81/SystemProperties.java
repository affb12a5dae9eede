// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81;

import com.zentevo.standin.common.SystemUid;

import java.nio.file.Path;

/** The gateway's identity: a system UID made once per data folder, and the gateway name. */
public class SystemProperties {
    private final String systemUID;
    private final String systemName;

    public SystemProperties(Path dataDir, String systemName) {
        this.systemName = systemName;
        this.systemUID = SystemUid.loadOrCreate(dataDir);
    }

    public String getSystemUID() {
        return systemUID;
    }

    public String getSystemName() {
        return systemName;
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/** The gateway's identity: a system UID made once per data folder, and the gateway name. */
public class SystemProperties {
    private final String systemUID;
    private final String systemName;

    public SystemProperties(Path dataDir, String systemName) {
        this.systemName = systemName;
        Path file = dataDir.resolve("system-uid");
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(dataDir);
                Files.writeString(file, UUID.randomUUID().toString(), StandardCharsets.UTF_8);
            }
            this.systemUID = Files.readString(file, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getSystemUID() {
        return systemUID;
    }

    public String getSystemName() {
        return systemName;
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/** The gateway's id: a UUID made on the first start and kept in the data folder's system-uid file. */
public final class SystemUid {

    private SystemUid() {
    }

    /** The UID stored in the data folder; a new one is made (and the folder created) when there is none. */
    public static String loadOrCreate(Path dataDir) {
        Path file = dataDir.resolve("system-uid");
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(dataDir);
                Files.writeString(file, UUID.randomUUID() + System.lineSeparator(), StandardCharsets.UTF_8);
            }
            return Files.readString(file, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

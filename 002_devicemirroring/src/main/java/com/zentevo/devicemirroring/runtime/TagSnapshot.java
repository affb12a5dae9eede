package com.zentevo.devicemirroring.runtime;

public record TagSnapshot(
    String path,
    String value,
    String lastTimestamp,
    String status
) {
    public TagSnapshot {
        path = normalize(path);
        value = normalize(value);
        lastTimestamp = normalize(lastTimestamp);
        status = normalize(status);
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}

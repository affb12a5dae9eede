package com.zentevo.devicemirroring.runtime;

public record StreamSummary(
    String name,
    long bytesPerSec,
    int tagCount,
    String status
) {
    public StreamSummary(String name, long bytesPerSec, int tagCount) {
        this(name, bytesPerSec, tagCount, "");
    }

    public StreamSummary(String name, long bytesPerSec, int tagCount, String status) {
        this.name = name == null ? "" : name.trim();
        this.bytesPerSec = bytesPerSec;
        this.tagCount = tagCount;
        this.status = status == null ? "" : status.trim();
    }
}

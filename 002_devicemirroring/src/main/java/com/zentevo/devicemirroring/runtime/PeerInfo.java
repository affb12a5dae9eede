package com.zentevo.devicemirroring.runtime;

public record PeerInfo(
    String systemId,
    String gatewayName,
    String originConnection,
    long latencyMillis,
    long bytesPerSec
) {
    /**
     * Null strings become empty so callers never need null checks; the latency and throughput
     * numbers are stored as given.
     */
    public PeerInfo(
        String systemId,
        String gatewayName,
        String originConnection,
        long latencyMillis,
        long bytesPerSec
    ) {
        this.systemId = systemId == null ? "" : systemId;
        this.gatewayName = gatewayName == null ? "" : gatewayName;
        this.originConnection = originConnection == null ? "" : originConnection;
        this.latencyMillis = latencyMillis;
        this.bytesPerSec = bytesPerSec;
    }
}

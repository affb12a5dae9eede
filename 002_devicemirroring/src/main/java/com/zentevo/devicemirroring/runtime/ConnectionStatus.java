package com.zentevo.devicemirroring.runtime;

public record ConnectionStatus(
        String host,
        int port,
        String status,
        String detail,
        long bytesPerSec,
        long latencyMillis,
        boolean reconnectScheduled
) {
    /**
     * Null host and detail become empty; null status becomes Disconnected. Port and counters are
     * not checked.
     */
    public ConnectionStatus {
        host = host == null ? "" : host;
        status = status == null ? "Disconnected" : status;
        detail = detail == null ? "" : detail;
    }

    /**
     * Throughput and latency are zero in every factory state except approved, and latency in
     * waiting.
     */
    public static ConnectionStatus disconnected(String host, int port, String detail) {
        return new ConnectionStatus(host, port, "Disconnected", detail, 0, 0, false);
    }

    public static ConnectionStatus connecting(String host, int port, String detail) {
        return new ConnectionStatus(host, port, "Connecting", detail, 0, 0, false);
    }

    public static ConnectionStatus waitingForApproval(String host, int port, String detail, long latencyMillis) {
        return new ConnectionStatus(host, port, "Waiting", detail, 0, latencyMillis, false);
    }

    public static ConnectionStatus approved(String host, int port, String detail, long bytesPerSec, long latencyMillis) {
        return new ConnectionStatus(host, port, "Approved", detail, bytesPerSec, latencyMillis, false);
    }

    /**
     * Uses status Waiting like waitingForApproval; only reconnectScheduled set to true
     * distinguishes them.
     */
    public static ConnectionStatus reconnecting(String host, int port, String detail) {
        return new ConnectionStatus(host, port, "Waiting", detail, 0, 0, true);
    }

    public static ConnectionStatus error(String host, int port, String detail, boolean reconnectScheduled) {
        return new ConnectionStatus(host, port, "Error", detail, 0, 0, reconnectScheduled);
    }
}

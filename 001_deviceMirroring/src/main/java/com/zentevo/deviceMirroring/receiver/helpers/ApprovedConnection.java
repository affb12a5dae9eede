/*
 * Immutable snapshot of one approved sender connection: identity strings, a running byte total,
 * the last measured latency and the time the connection began. Two derived readings come from
 * these values. One is an average throughput computed against the current clock; the other is the
 * latency converted to milliseconds. Equality and hashing cover all six fields.
 */
package com.zentevo.deviceMirroring.receiver.helpers;

import java.time.Duration;
import java.time.Instant;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * DTO representing an approved, active connection.
 */
public class ApprovedConnection {
    private final String systemId;
    private final String gatewayName;
    private final String originHost;
    private final long totalBytesReceived;
    /**
     * Zero or negative means no latency has been measured, and getLatencyMillis maps that to -1.
     */
    private final long lastLatencyNanos;
    /**
     * May be null, in which case getBytesPerSecond reports 0 instead of computing a rate.
     */
    private final Instant connectionTime; // Optional: To calculate speed

    public ApprovedConnection(String systemId, String gatewayName, String originHost,
                              long totalBytesReceived, long lastLatencyNanos, Instant connectionTime) {
        this.systemId = systemId;
        this.gatewayName = gatewayName;
        this.originHost = originHost;
        this.totalBytesReceived = totalBytesReceived;
        this.lastLatencyNanos = lastLatencyNanos;
        this.connectionTime = connectionTime;
    }

    public String getSystemId() { return systemId; }
    public String getGatewayName() { return gatewayName; }
    public String getOriginHost() { return originHost; }
    public long getTotalBytesReceived() { return totalBytesReceived; }
    public long getLastLatencyNanos() { return lastLatencyNanos; }
    public Instant getConnectionTime() { return connectionTime; }

    /**
     * Average bytes per second since the connection time.
     */
    public long getBytesPerSecond() {
        if (connectionTime == null) return 0;

        // Counts whole seconds elapsed and recomputes against the current time on every call. For
        // example, 5000 bytes over 10 s gives 500, and through integer division 7 bytes over 2 s
        // gives 3.
        long seconds = Duration.between(connectionTime, Instant.now()).getSeconds();
        // Under one full second, or with a start time in the future, the raw total is returned
        // instead of dividing by zero or a negative count.
        if (seconds <= 0) return totalBytesReceived;

        return totalBytesReceived / seconds;
    }

    /**
     * Converts nanos to ms; returns -1 when no latency is known.
     */
    public long getLatencyMillis() {
        if (lastLatencyNanos <= 0) return -1;
        // Truncates toward zero, so 1,900,000 ns gives 1 ms.
        return TimeUnit.NANOSECONDS.toMillis(lastLatencyNanos);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApprovedConnection that = (ApprovedConnection) o;
        return totalBytesReceived == that.totalBytesReceived &&
                lastLatencyNanos == that.lastLatencyNanos &&
                Objects.equals(systemId, that.systemId) &&
                Objects.equals(gatewayName, that.gatewayName) &&
                Objects.equals(originHost, that.originHost) &&
                Objects.equals(connectionTime, that.connectionTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(systemId, gatewayName, originHost, totalBytesReceived, lastLatencyNanos, connectionTime);
    }

    @Override
    public String toString() {
        return "ApprovedConnection{" +
                "systemId='" + systemId + '\'' +
                ", gatewayName='" + gatewayName + '\'' +
                ", originHost='" + originHost + '\'' +
                ", totalBytesReceived=" + totalBytesReceived +
                ", lastLatencyNanos=" + lastLatencyNanos +
                ", connectionTime=" + connectionTime +
                '}';
    }

}

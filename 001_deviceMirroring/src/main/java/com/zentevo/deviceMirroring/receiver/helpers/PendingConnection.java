/*
 * Immutable record of a connection waiting for approval, identified by system id, gateway name and
 * origin host. Equality and hash code use all three fields and tolerate nulls through
 * Objects.equals and Objects.hash. As a result, two requests with the same triple collapse to one
 * entry when used in a hash-based set or as a map key.
 */
package com.zentevo.deviceMirroring.receiver.helpers;

import java.util.Objects;

/**
 * DTO representing a connection awaiting approval.
 */
public class PendingConnection {
    private final String systemId;
    private final String gatewayName;
    private final String originHost;

    public PendingConnection(String systemId, String gatewayName, String originHost) {
        this.systemId = systemId;
        this.gatewayName = gatewayName;
        this.originHost = originHost;
    }

    public String getSystemId() { return systemId; }
    public String getGatewayName() { return gatewayName; }
    public String getOriginHost() { return originHost; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PendingConnection that = (PendingConnection) o;
        // The fields compared here match those hashed in hashCode, which keeps equal objects at
        // equal hashes; a new field must be added to both.
        return Objects.equals(systemId, that.systemId) &&
                Objects.equals(gatewayName, that.gatewayName) &&
                Objects.equals(originHost, that.originHost);
    }

    @Override
    public int hashCode() {
        return Objects.hash(systemId, gatewayName, originHost);
    }

    @Override
    public String toString() {
        return "PendingConnection{" +
                "systemId='" + systemId + '\'' +
                ", gatewayName='" + gatewayName + '\'' +
                ", originHost='" + originHost + '\'' +
                '}';
    }
}

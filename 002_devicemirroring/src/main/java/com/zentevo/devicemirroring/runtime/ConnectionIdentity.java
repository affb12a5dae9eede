package com.zentevo.devicemirroring.runtime;

public record ConnectionIdentity(String systemId, String gatewayName, String originConnection) {
    /**
     * Null components become empty strings, so accessors never return null.
     */
    public ConnectionIdentity {
        systemId = systemId == null ? "" : systemId;
        gatewayName = gatewayName == null ? "" : gatewayName;
        originConnection = originConnection == null ? "" : originConnection;
    }
}

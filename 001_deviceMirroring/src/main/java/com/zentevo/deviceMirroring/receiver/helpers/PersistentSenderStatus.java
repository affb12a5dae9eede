/*
 * Immutable row describing one sender: identity, when it was first approved, a free-text status,
 * and the latest latency and throughput figures. The constructor stores its values as given, with
 * no checks or conversion.
 */
package com.zentevo.deviceMirroring.receiver.helpers;

import java.util.Date;

public class PersistentSenderStatus {
    private final String systemId;
    private final String gatewayName;
    private final Date firstApproved;
    private final String status;
    /**
     * Stored as passed, with nothing here mapping an unknown latency, so a caller forwarding
     * ApprovedConnection.getLatencyMillis keeps its -1 marker.
     */
    private final long latencyMillis;
    private final long bytesPerSecond;
    private final String origin;

    public PersistentSenderStatus(String systemId, String gatewayName, Date firstApproved, String status, long latencyMillis, long bytesPerSecond, String origin) {
        this.systemId = systemId;
        this.gatewayName = gatewayName;
        this.firstApproved = firstApproved;
        this.status = status;
        this.latencyMillis = latencyMillis;
        this.bytesPerSecond = bytesPerSecond;
        this.origin = origin;
    }

    public String getSystemId() {return systemId;}
    public String getGatewayName() {return gatewayName;}
    public Date getFirstApproved() {return firstApproved;}
    public String getStatus() {return status;}
    public long getLatencyMillis() {return latencyMillis;}
    public long getBytesPerSecond() {return bytesPerSecond;}
    public String getOrigin() {return origin;}
}

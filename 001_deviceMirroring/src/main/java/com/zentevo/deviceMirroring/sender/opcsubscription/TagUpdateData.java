/*
 * One tag value change with its server, quality and timestamp, queued for batching.
 */
package com.zentevo.deviceMirroring.sender.opcsubscription;

public record TagUpdateData(
        String serverName,
        String nodeId,
        Object value,
        long quality,
        long timestamp,
        boolean isInternalServer
) {}

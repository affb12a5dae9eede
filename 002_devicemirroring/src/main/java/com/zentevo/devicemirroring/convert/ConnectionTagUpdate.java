/*
 * One connection tag change, with OPC UA status and millisecond timestamp.
 */
package com.zentevo.devicemirroring.convert;

public record ConnectionTagUpdate(String connectionName, String nodeId, Object value, long quality, long timestampMillis) {
}

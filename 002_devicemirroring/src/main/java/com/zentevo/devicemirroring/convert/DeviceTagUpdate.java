/*
 * One device tag change, with OPC UA status and millisecond timestamp.
 */
package com.zentevo.devicemirroring.convert;

public record DeviceTagUpdate(String deviceName, String nodeId, Object value, long quality, long timestampMillis) {
}

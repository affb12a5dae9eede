/*
 * Pairs an origin gateway name with an origin device type, trimming both and turning null into an
 * empty string; the no-arg form gives two empty strings.
 */
package com.zentevo.devicemirroring.config;

public record MirroredOrigin(String originGatewayName, String originDeviceType) {

    public MirroredOrigin() {
        this("", "");
    }

    public MirroredOrigin(String originGatewayName, String originDeviceType) {
        this.originGatewayName = normalize(originGatewayName);
        this.originDeviceType = normalize(originDeviceType);
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}

/*
 * Holds a mirrored device's name and origin details, each trimmed with null turned into an empty
 * string, and builds the resource description text.
 */
package com.zentevo.devicemirroring.device;

public record MirroredDeviceDefinition(String name, String originGatewayName, String originDeviceType) {
	public MirroredDeviceDefinition(String name, String originGatewayName, String originDeviceType) {
		name = normalize(name);
		originGatewayName = normalize(originGatewayName);
		originDeviceType = normalize(originDeviceType);
		this.name = name;
		this.originGatewayName = originGatewayName;
		this.originDeviceType = originDeviceType;
	}

	/**
	 * Blank origin fields show as "Unknown", e.g. an empty gateway name gives "Origin gateway
	 * Unknown (...)".
	 */
	public String description() {
		return "Zentevo Virtual Mirrored Device - Origin gateway "
				+ "%s (%s driver)".formatted(
						(this.originGatewayName == null || this.originGatewayName.isBlank()) ? "Unknown"
								: this.originGatewayName,
						(this.originDeviceType == null || this.originDeviceType.isBlank()) ? "Unknown"
								: this.originDeviceType);
	}

	private static String normalize(String value) {
		return value == null ? "" : value.trim();
	}
}

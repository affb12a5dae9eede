/*
 * Registers the mirrored device type with the OPC UA server and builds a MirroredDevice for each
 * configured device of that type. Every device gets the same manager, so started devices register
 * with it.
 */
package com.zentevo.devicemirroring.device;

import com.inductiveautomation.ignition.gateway.opcua.server.api.Device;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceContext;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceExtensionPoint;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceProfileConfig;
import com.zentevo.devicemirroring.config.MirroredOrigin;

import java.util.Objects;

public class MirroredDeviceExtensionPoint extends DeviceExtensionPoint<MirroredOrigin> {
	/**
	 * ResourceDeviceStore writes this id into each resource's profile.type and compares against it
	 * to tell mirrored devices from others.
	 */
	public static final String TYPE_ID = "UAZentevoVirtualMirroredDevice";
	private static final String DISPLAY_NAME_KEY = "ZentevoVirtualMirroredDevice.Meta.DisplayName";
	private static final String DESCRIPTION_KEY = "ZentevoVirtualMirroredDevice.Meta.Description";
	private final MirroredDeviceManager deviceManager;

	public MirroredDeviceExtensionPoint(MirroredDeviceManager deviceManager) {
		super(TYPE_ID, DISPLAY_NAME_KEY, DESCRIPTION_KEY, MirroredOrigin.class);
		this.deviceManager = Objects.requireNonNull(deviceManager, "deviceManager");
	}

	@Override
	protected Device createDevice(DeviceContext deviceContext, DeviceProfileConfig profileConfig,
			MirroredOrigin originConfig) {
		// A missing origin configuration is replaced with a default MirroredOrigin.
		return new MirroredDevice(this.deviceManager, deviceContext, profileConfig,
				originConfig == null ? new MirroredOrigin() : originConfig);
	}
}

/*
 * Declares the calls for adding, removing, marking, status setting, tag updates and listing of
 * mirrored devices. markDeleted, getNodeSnapshots and clearDevices default to doing nothing or
 * returning an empty list. noOp returns one shared instance that ignores every call.
 */
package com.zentevo.devicemirroring.device;

import com.zentevo.devicemirroring.proto.OpcDeviceTagUpdates;
import com.zentevo.devicemirroring.runtime.StreamSummary;
import com.zentevo.devicemirroring.runtime.TagSnapshot;

import java.util.List;

public interface MirroredDeviceRegistry {
	void addDevice(String deviceName, String originDeviceType, String originGatewayName);

	void removeDevice(String deviceName);

	default void markDeleted(String deviceName) {
	}

	void setDeviceStatus(String deviceName, String status);

	void applyTagUpdates(OpcDeviceTagUpdates tagUpdates);

	List<StreamSummary> listDevices();

	default List<TagSnapshot> getNodeSnapshots(String deviceName) {
		return List.of();
	}

	default void clearDevices() {
	}

	static MirroredDeviceRegistry noOp() {
		return NoOpRegistry.NO_OP;
	}

	/**
	 * Holder whose private static instance is created when the class initializes; the private
	 * constructor prevents other instances.
	 */
	final class NoOpRegistry {
		private static final MirroredDeviceRegistry NO_OP = new MirroredDeviceRegistry() {
			@Override
			public void addDevice(String deviceName, String originDeviceType, String originGatewayName) {
			}

			@Override
			public void removeDevice(String deviceName) {
			}

			@Override
			public void markDeleted(String deviceName) {
			}

			@Override
			public void setDeviceStatus(String deviceName, String status) {
			}

			@Override
			public void applyTagUpdates(OpcDeviceTagUpdates tagUpdates) {
			}

			@Override
			public List<StreamSummary> listDevices() {
				return List.of();
			}
		};

		private NoOpRegistry() {
		}
	}
}

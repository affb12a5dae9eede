// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opcua.server.api;

/** The "profile" section of a device resource. */
public record DeviceProfileConfig(String type) {
}

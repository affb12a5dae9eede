// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opcua.server.api;

import org.eclipse.milo.opcua.sdk.server.AddressSpace;
import org.eclipse.milo.opcua.sdk.server.Lifecycle;

/**
 * A device hosted by the internal OPC UA server: its address space serves the nodes
 * "[name]path" of the devices namespace.
 */
public interface Device extends AddressSpace, Lifecycle {

    String getName();

    /** Shown as the device resource's health status. */
    String getStatus();
}

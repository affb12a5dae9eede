// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opcua.server.api;

/** A device hosted by the internal OPC UA server. */
public interface Device {
    String getName();

    void startup();

    void shutdown();
}

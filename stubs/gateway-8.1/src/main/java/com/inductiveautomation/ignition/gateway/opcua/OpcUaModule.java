// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opcua;

import com.zentevo.standin.gateway81.opc.InternalServer;

/** The OPC UA module: holds the running internal server. */
public final class OpcUaModule {
    public static volatile InternalServer server;

    private OpcUaModule() {
    }
}

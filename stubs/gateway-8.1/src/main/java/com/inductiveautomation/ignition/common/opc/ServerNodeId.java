// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.opc;

/** A node on a named OPC connection. */
public interface ServerNodeId {
    String getServerName();

    String getNodeId();
}

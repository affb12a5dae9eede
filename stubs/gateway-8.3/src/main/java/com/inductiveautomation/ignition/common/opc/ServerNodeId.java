// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.opc;

/** A node id ("ns=1;s=[Dev]Tag") on a named OPC connection. */
public record ServerNodeId(String serverName, String nodeId) {
}

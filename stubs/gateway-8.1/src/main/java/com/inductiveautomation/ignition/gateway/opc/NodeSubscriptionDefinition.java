// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opc;

import com.inductiveautomation.ignition.common.opc.ServerNodeId;

/** What to subscribe: the node on its connection. */
public interface NodeSubscriptionDefinition {
    ServerNodeId getServerNodeId();
}

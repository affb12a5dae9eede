// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opc;

import com.inductiveautomation.ignition.common.opc.ServerNodeId;

/** What a subscribed node points at. */
public interface NodeSubscriptionDefinition {

    ServerNodeId getServerNodeId();
}

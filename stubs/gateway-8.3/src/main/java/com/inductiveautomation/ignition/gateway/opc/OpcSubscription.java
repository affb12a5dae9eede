// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opc;

import java.util.List;

/** A named subscription on one connection; its nodes get their values at the subscription's rate. */
public interface OpcSubscription {

    List<OpcSubscriptionNode> getNodes();

    void createNodes(List<? extends OpcSubscriptionNode> nodes);

    void deleteNodes(List<? extends OpcSubscriptionNode> nodes);
}

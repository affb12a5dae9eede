// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opc;

import com.inductiveautomation.ignition.common.config.PropertySet;

import java.util.List;

/** A named subscription on one OPC connection. */
public interface OpcSubscription {
    String getName();

    String getServerName();

    PropertySet getProperties();

    List<OpcSubscriptionNode> getNodes();

    void createNodes(List<? extends OpcSubscriptionNode> nodes);

    void deleteNodes(List<? extends OpcSubscriptionNode> nodes);
}

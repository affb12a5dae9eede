// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opc;

import com.inductiveautomation.ignition.common.config.PropertySet;

import java.util.List;

/** The gateway's OPC connections and the subscriptions made on them. */
public interface OpcManager {
    /** The connection with this name, or null. */
    OpcConnection getConnection(String name);

    List<OpcConnection> getConnections();

    OpcSubscriptionModel getSubscriptionModel();

    OpcSubscription createSubscription(String serverName, String subscriptionName, PropertySet properties);

    void deleteSubscription(OpcSubscription subscription);
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opc;

import com.google.gson.JsonObject;
import com.inductiveautomation.ignition.common.config.PropertySet;
import com.inductiveautomation.ignition.gateway.config.DecodedResource;

import java.util.List;

/** The gateway's OPC connections (one per opc-connection resource) and their subscriptions. */
public interface OpcConnectionManager {

    /** A connection resource with its live connection (null while the resource is disabled). */
    record ConfiguredConnection(DecodedResource<JsonObject> resource, OpcConnection connection) {
    }

    List<ConfiguredConnection> getConnections();

    /** The named connection, or null. */
    OpcConnection getConnection(String name);

    OpcSubscriptionModel getSubscriptionModel();

    /** Creates a subscription; its nodes get values at the rate OpcTagGroupProperties.OpcRateMS (1000 ms if unset). */
    OpcSubscription createSubscription(String serverName, String subscriptionName, PropertySet properties);

    void deleteSubscription(OpcSubscription subscription);
}

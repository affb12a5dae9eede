// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opc;

import com.inductiveautomation.ignition.common.config.PropertySet;

import java.util.List;

/** The gateway-wide view of all subscriptions, per connection. */
public interface OpcSubscriptionModel {

    /** Adds a listener for the subscriptions of one connection; it is told about those already there. */
    void addModelChangeListener(String serverName, ModelChangeListener listener);

    void removeModelChangeListener(String serverName, ModelChangeListener listener);

    /** Subscription and node changes on one connection (the subscription's rate is OpcTagGroupProperties.OpcRateMS). */
    interface ModelChangeListener {

        void onSubscriptionCreated(String subscriptionName, PropertySet properties);

        void onSubscriptionModified(String subscriptionName, PropertySet properties);

        void onSubscriptionDeleted(String subscriptionName);

        void onNodesCreated(String subscriptionName, List<? extends OpcSubscriptionNode> nodes);

        void onNodesDeleted(String subscriptionName, List<? extends OpcSubscriptionNode> nodes);

        void onNodesModified(String subscriptionName, List<? extends OpcSubscriptionNode> nodes);
    }
}

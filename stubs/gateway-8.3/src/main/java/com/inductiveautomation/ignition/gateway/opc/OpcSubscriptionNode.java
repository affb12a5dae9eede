// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opc;

import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.model.values.QualityCode;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;

/** A node in a subscription; the subscription hands it every value through setValue. */
public interface OpcSubscriptionNode {

    NodeSubscriptionDefinition getNodeSubscriptionDefinition();

    String getSubscriptionName();

    void setValue(QualifiedValue value);

    void setQuality(QualityCode quality);

    QualifiedValue getLastSubscriptionValue();

    default ServerNodeId getServerNodeId() {
        return getNodeSubscriptionDefinition().getServerNodeId();
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opc;

import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;

/** A node of a subscription: it gets each new value through setValue. */
public interface OpcSubscriptionNode {
    ServerNodeId getServerNodeId();

    default String getNodeId() {
        ServerNodeId id = getServerNodeId();
        return id == null ? null : id.getNodeId();
    }

    void setValue(QualifiedValue value);
}

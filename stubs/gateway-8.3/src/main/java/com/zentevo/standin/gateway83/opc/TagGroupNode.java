// Stand-in for the host gateway's tag system: written from this project's calls.
package com.zentevo.standin.gateway83.opc;

import com.inductiveautomation.ignition.common.model.values.BasicQualifiedValue;
import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.model.values.QualityCode;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;
import com.inductiveautomation.ignition.gateway.opc.NodeSubscriptionDefinition;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionNode;

/** An OPC tag of a tag group: it keeps the last value its subscription delivered. */
final class TagGroupNode implements OpcSubscriptionNode, NodeSubscriptionDefinition {
    private final ServerNodeId nodeId;
    private final String subscriptionName;
    private volatile QualifiedValue value = new BasicQualifiedValue(null, QualityCode.Uncertain_InitialValue);

    TagGroupNode(ServerNodeId nodeId, String subscriptionName) {
        this.nodeId = nodeId;
        this.subscriptionName = subscriptionName;
    }

    @Override
    public NodeSubscriptionDefinition getNodeSubscriptionDefinition() {
        return this;
    }

    @Override
    public ServerNodeId getServerNodeId() {
        return nodeId;
    }

    @Override
    public String getSubscriptionName() {
        return subscriptionName;
    }

    @Override
    public void setValue(QualifiedValue value) {
        this.value = value;
    }

    @Override
    public void setQuality(QualityCode quality) {
        this.value = new BasicQualifiedValue(value.getValue(), quality);
    }

    @Override
    public QualifiedValue getLastSubscriptionValue() {
        return value;
    }
}

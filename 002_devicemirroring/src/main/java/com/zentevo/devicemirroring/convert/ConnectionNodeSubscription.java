/*
 * Acts as one OPC subscription node on a gateway connection. The subscription model hands it
 * values through setValue or setQuality. Each one becomes a ConnectionTagUpdate with an OPC UA
 * status code and goes to the consumer given at construction. The latest value is also kept so
 * snapshot can report it on demand. The object serves as its own subscription definition.
 */
package com.zentevo.devicemirroring.convert;

import com.inductiveautomation.ignition.common.model.values.BasicQualifiedValue;
import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.model.values.QualityCode;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;
import com.inductiveautomation.ignition.gateway.opc.NodeSubscriptionDefinition;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionNode;
import com.zentevo.devicemirroring.runtime.MirrorValues;
import com.zentevo.devicemirroring.runtime.TagSnapshot;

import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.milo.opcua.stack.core.StatusCodes;
import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;

final class ConnectionNodeSubscription implements NodeSubscriptionDefinition, OpcSubscriptionNode {
    private final ServerNodeId nodeId;
    private final String serverName;
    private final String subscriptionName;
    private final Consumer<ConnectionTagUpdate> consumer;
    /**
     * Volatile because it is written on the update path and read by snapshot from other threads.
     * It starts as a null value with initial-uncertain quality, so a snapshot taken before the
     * first update shows that rather than null.
     */
    private volatile QualifiedValue lastValue = new BasicQualifiedValue(null, QualityCode.Uncertain_InitialValue);

    ConnectionNodeSubscription(
            ServerNodeId nodeId,
            String serverName,
            String subscriptionName,
            Consumer<ConnectionTagUpdate> consumer) {
        this.nodeId = Objects.requireNonNull(nodeId, "serverNodeId");
        // Trimmed, with null turned into an empty string, so every update carries a non-null
        // connection name.
        this.serverName = serverName == null ? "" : serverName.trim();
        this.subscriptionName = subscriptionName == null ? "" : subscriptionName;
        this.consumer = Objects.requireNonNull(consumer, "updateConsumer");
    }

    public NodeSubscriptionDefinition getNodeSubscriptionDefinition() {
        return this;
    }

    @Override
    public ServerNodeId getServerNodeId() {
        return nodeId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    public void setValue(QualifiedValue value) {
        this.lastValue = value;

        // Falls back to the current clock when there is no value or the value has no timestamp. A
        // null value also yields a null payload and a BAD status below.
        long timestampMillis = value == null || value.getTimestamp() == null
                ? System.currentTimeMillis()
                : value.getTimestamp().getTime();

        consumer.accept(new ConnectionTagUpdate(
                serverName,
                nodeId.nodeId(),
                value == null ? null : value.getValue(),
                statusCode(value == null ? null : value.getQuality()),
                timestampMillis));
    }

    public void setQuality(QualityCode quality) {
        // Keeps the last payload and swaps only its quality, then goes through setValue so the
        // change is published like any other update. If lastValue was set to null, the payload is
        // null.
        setValue(new BasicQualifiedValue(lastValue == null ? null : lastValue.getValue(), quality));
    }

    public QualifiedValue getLastSubscriptionValue() {
        return lastValue;
    }

    TagSnapshot snapshot() {
        return MirrorValues.snapshotOf(nodeId.nodeId(), lastValue);
    }

    /**
     * Checks good first and the specific bad cases before the generic uncertain test. For example,
     * Bad_Stale becomes Bad_NoCommunication, and null or any unlisted bad code becomes BAD.
     */
    private static long statusCode(QualityCode qualityCode) {
        if (qualityCode == null) {
            return StatusCode.BAD.getValue();
        }

        if (qualityCode.isGood()) {
            return StatusCode.GOOD.getValue();
        }

        if (qualityCode.is(QualityCode.Bad_NotFound)) {
            return StatusCodes.Bad_NodeIdUnknown;
        }

        if (qualityCode.is(QualityCode.Bad_AccessDenied) || qualityCode.is(QualityCode.Bad_Unauthorized)) {
            return StatusCodes.Bad_UserAccessDenied;
        }

        if (qualityCode.is(QualityCode.Bad_Stale)) {
            return StatusCodes.Bad_NoCommunication;
        }

        if (qualityCode.is(QualityCode.Bad_NotConnected)) {
            return StatusCodes.Bad_NotConnected;
        }

        if (qualityCode.isUncertain()) {
            return StatusCode.UNCERTAIN.getValue();
        }

        return StatusCode.BAD.getValue();
    }
}

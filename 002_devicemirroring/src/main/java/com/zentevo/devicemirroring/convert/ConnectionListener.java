package com.zentevo.devicemirroring.convert;

import com.inductiveautomation.ignition.common.opc.ServerNodeId;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.zentevo.devicemirroring.runtime.TagSnapshot;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.slf4j.LoggerFactory;

/**
 * Follows the nodes other subscriptions use on one OPC connection and keeps its own subscription
 * of them, at the fastest external rate but never faster than 500 ms.
 */
public class ConnectionListener extends SubscriptionFollowingListener<ConnectionNodeSubscription> {
    private final Consumer<ConnectionTagUpdate> consumer;

    public ConnectionListener(GatewayContext context, String connectionName, Consumer<ConnectionTagUpdate> consumer) {
        super(LoggerFactory.getLogger("com.zentevo.devicemirroring.tags.ConnectionTagListener"), context, connectionName);
        this.consumer = Objects.requireNonNull(consumer, "updateConsumer");
    }

    @Override
    protected ConnectionNodeSubscription follow(ServerNodeId serverNodeId, String ourSubscriptionName) {
        return new ConnectionNodeSubscription(serverNodeId, serverName, ourSubscriptionName, consumer);
    }

    public List<TagSnapshot> snapshots() {
        return nodes.values().stream()
                .map(ConnectionNodeSubscription::snapshot)
                .sorted(Comparator.comparing(TagSnapshot::path))
                .toList();
    }
}

package com.zentevo.devicemirroring.convert;

import com.inductiveautomation.ignition.common.config.BasicPropertySet;
import com.inductiveautomation.ignition.common.config.PropertySet;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;
import com.inductiveautomation.ignition.common.tags.config.types.OpcTagGroupProperties;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscription;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionModel;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionNode;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;

/**
 * Follows the nodes other subscriptions use on one server and keeps its own subscription of the
 * followed ones, at the fastest external rate but never faster than 500 ms.
 */
abstract class SubscriptionFollowingListener<N extends OpcSubscriptionNode> implements OpcSubscriptionModel.ModelChangeListener {
    private static final int MIN_RATE_MS = 500;
    private static final int DEFAULT_RATE_MS = 1000;

    private final Logger logger;
    private final GatewayContext context;
    protected final String serverName;
    private final String subscriptionName;
    private final ConcurrentMap<String, NamedTimeout> subscriptions = new ConcurrentHashMap<>();
    protected final ConcurrentMap<ServerNodeId, N> nodes = new ConcurrentHashMap<>();

    private volatile OpcSubscription ourSubscription;
    private volatile int currentRate = -1;

    SubscriptionFollowingListener(Logger logger, GatewayContext context, String serverName) {
        this.logger = logger;
        this.context = Objects.requireNonNull(context, "gatewayContext");
        this.serverName = serverName == null ? "" : serverName.trim();
        this.subscriptionName = "device_mirroring_" + this.serverName;
    }

    /** The node this listener follows for a node another subscription uses, or null to skip it. */
    protected abstract N follow(ServerNodeId serverNodeId, String ourSubscriptionName);

    @Override
    public void onSubscriptionCreated(String subscriptionName, PropertySet properties) {
        if (this.subscriptionName.equals(subscriptionName)) {
            return;
        }
        subscriptions.put(subscriptionName, new NamedTimeout(subscriptionName, rateOf(properties)));
        recalculateSubscription();
    }

    @Override
    public void onSubscriptionModified(String subscriptionName, PropertySet properties) {
        NamedTimeout subscription = subscriptions.get(subscriptionName);
        if (subscription != null) {
            subscription.setTimeout(rateOf(properties));
            recalculateSubscription();
        }
    }

    @Override
    public void onSubscriptionDeleted(String subscriptionName) {
        if (subscriptions.remove(subscriptionName) != null) {
            recalculateSubscription();
        }
    }

    @Override
    public void onNodesCreated(String subscriptionName, List<? extends OpcSubscriptionNode> addedNodes) {
        if (this.subscriptionName.equals(subscriptionName)) {
            return;
        }
        boolean changed = false;
        for (OpcSubscriptionNode node : addedNodes) {
            ServerNodeId serverNodeId = node.getServerNodeId();
            if (serverNodeId == null || nodes.containsKey(serverNodeId)) {
                continue;
            }
            N followed = follow(serverNodeId, this.subscriptionName);
            if (followed == null) {
                continue;
            }
            nodes.put(serverNodeId, followed);
            changed = true;
        }
        if (changed) {
            recalculateSubscription();
        }
    }

    @Override
    public void onNodesDeleted(String subscriptionName, List<? extends OpcSubscriptionNode> removedNodes) {
        if (this.subscriptionName.equals(subscriptionName)) {
            return;
        }
        boolean changed = false;
        for (OpcSubscriptionNode node : removedNodes) {
            if (node.getServerNodeId() != null && nodes.remove(node.getServerNodeId()) != null) {
                changed = true;
            }
        }
        if (changed) {
            recalculateSubscription();
        }
    }

    @Override
    public void onNodesModified(String subscriptionName, List<? extends OpcSubscriptionNode> modifiedNodes) {
    }

    public synchronized void stop() {
        nodes.clear();
        deleteOurSubscription();
    }

    /**
     * Recreates the subscription when the target rate changes, then adds and removes nodes so it
     * holds exactly the tracked ones. With nothing to track, the subscription is deleted.
     */
    private synchronized void recalculateSubscription() {
        if (nodes.isEmpty()) {
            deleteOurSubscription();
            return;
        }

        int fastestExternalRate = subscriptions.values().stream()
                .mapToInt(NamedTimeout::getTimeout)
                .min()
                .orElse(DEFAULT_RATE_MS);
        int targetRate = Math.max(MIN_RATE_MS, fastestExternalRate);
        if (ourSubscription != null && currentRate != targetRate) {
            deleteOurSubscription();
        }

        if (ourSubscription == null) {
            try {
                PropertySet properties = new BasicPropertySet();
                properties.set(OpcTagGroupProperties.OpcRateMS, targetRate);
                ourSubscription = context.getOpcManager().createSubscription(serverName, subscriptionName, properties);
                currentRate = targetRate;
            } catch (Exception e) {
                logger.warn("Unable to create subscription '{}' on '{}'.", subscriptionName, serverName, e);
                return;
            }
        }

        try {
            Set<OpcSubscriptionNode> desiredNodes = new HashSet<>(nodes.values());
            Set<OpcSubscriptionNode> currentNodes = new HashSet<>(ourSubscription.getNodes());
            List<OpcSubscriptionNode> toAdd = desiredNodes.stream().filter(node -> !currentNodes.contains(node)).toList();
            List<OpcSubscriptionNode> toRemove = currentNodes.stream().filter(node -> !desiredNodes.contains(node)).toList();
            if (!toAdd.isEmpty()) {
                ourSubscription.createNodes(toAdd);
            }
            if (!toRemove.isEmpty()) {
                ourSubscription.deleteNodes(toRemove);
            }
        } catch (Exception e) {
            logger.warn("Unable to synchronize nodes on subscription '{}'.", subscriptionName, e);
        }
    }

    private void deleteOurSubscription() {
        OpcSubscription subscription = ourSubscription;
        ourSubscription = null;
        currentRate = -1;
        if (subscription == null) {
            return;
        }
        try {
            context.getOpcManager().deleteSubscription(subscription);
        } catch (Exception e) {
            logger.debug("Unable to delete subscription '{}'.", subscriptionName, e);
        }
    }

    private static int rateOf(PropertySet properties) {
        return properties == null ? DEFAULT_RATE_MS : properties.getNonNull(OpcTagGroupProperties.OpcRateMS, DEFAULT_RATE_MS);
    }
}

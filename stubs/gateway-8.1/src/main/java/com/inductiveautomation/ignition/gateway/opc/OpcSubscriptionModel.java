// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opc;

import com.inductiveautomation.ignition.common.config.PropertySet;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The subscriptions of every connection, and the listeners told of their changes per connection.
 * A listener added late is first told of what already exists on its connection.
 */
public class OpcSubscriptionModel {
    public interface ModelChangeListener {
        void onSubscriptionCreated(String subscriptionName, PropertySet properties);

        void onSubscriptionModified(String subscriptionName, PropertySet properties);

        void onSubscriptionDeleted(String subscriptionName);

        void onNodesCreated(String subscriptionName, List<? extends OpcSubscriptionNode> nodes);

        void onNodesDeleted(String subscriptionName, List<? extends OpcSubscriptionNode> nodes);

        void onNodesModified(String subscriptionName, List<? extends OpcSubscriptionNode> nodes);
    }

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final Map<String, List<ModelChangeListener>> listeners = new ConcurrentHashMap<>();
    private final Map<String, Map<String, OpcSubscription>> subscriptions = new ConcurrentHashMap<>();

    public void addModelChangeListener(String serverName, ModelChangeListener listener) {
        listeners.computeIfAbsent(serverName, k -> new CopyOnWriteArrayList<>()).add(listener);
        for (OpcSubscription s : getSubscriptions(serverName)) {
            listener.onSubscriptionCreated(s.getName(), s.getProperties());
            List<OpcSubscriptionNode> nodes = s.getNodes();
            if (!nodes.isEmpty()) {
                listener.onNodesCreated(s.getName(), nodes);
            }
        }
    }

    public void removeModelChangeListener(String serverName, ModelChangeListener listener) {
        List<ModelChangeListener> list = listeners.get(serverName);
        if (list != null) {
            list.remove(listener);
        }
    }

    public List<OpcSubscription> getSubscriptions(String serverName) {
        return List.copyOf(subscriptions.getOrDefault(serverName, Map.of()).values());
    }

    public void subscriptionCreated(OpcSubscription s) {
        subscriptions.computeIfAbsent(s.getServerName(), k -> new ConcurrentHashMap<>()).put(s.getName(), s);
        fire(s.getServerName(), l -> l.onSubscriptionCreated(s.getName(), s.getProperties()));
    }

    public void subscriptionDeleted(OpcSubscription s) {
        Map<String, OpcSubscription> byName = subscriptions.get(s.getServerName());
        if (byName != null && byName.remove(s.getName(), s)) {
            fire(s.getServerName(), l -> l.onSubscriptionDeleted(s.getName()));
        }
    }

    public void nodesCreated(OpcSubscription s, List<? extends OpcSubscriptionNode> nodes) {
        fire(s.getServerName(), l -> l.onNodesCreated(s.getName(), nodes));
    }

    public void nodesDeleted(OpcSubscription s, List<? extends OpcSubscriptionNode> nodes) {
        fire(s.getServerName(), l -> l.onNodesDeleted(s.getName(), nodes));
    }

    private void fire(String serverName, java.util.function.Consumer<ModelChangeListener> event) {
        for (ModelChangeListener l : listeners.getOrDefault(serverName, List.of())) {
            try {
                event.accept(l);
            } catch (RuntimeException e) {
                logger.error("Subscription model listener failed on {}", serverName, e);
            }
        }
    }
}

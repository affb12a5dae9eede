// Stand-in for the host gateway's OPC connection manager: written from this project's calls.
package com.zentevo.standin.gateway83.opc;

import com.google.gson.JsonObject;
import com.inductiveautomation.ignition.common.config.PropertySet;
import com.inductiveautomation.ignition.gateway.config.DecodedResource;
import com.inductiveautomation.ignition.gateway.opc.OpcConnection;
import com.inductiveautomation.ignition.gateway.opc.OpcConnectionManager;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscription;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionModel;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionNode;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The connections (one Milo client per enabled opc-connection resource), the subscriptions made
 * on them, and the listeners told of subscription and node changes per connection.
 */
final class StandInOpcManager implements OpcConnectionManager, OpcSubscriptionModel {
    /** The rate of a subscription whose properties name none. */
    static final int DEFAULT_RATE_MS = 1000;

    private final Logger logger = LoggerFactory.getLogger(StandInOpcManager.class);
    private final Map<String, DecodedResource<JsonObject>> resources = new ConcurrentHashMap<>();
    private final Map<String, OpcClientConnection> connections = new ConcurrentHashMap<>();
    private final List<StandInSubscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Map<String, List<ModelChangeListener>> listeners = new ConcurrentHashMap<>();

    /** (Re)creates the connection of a resource; null config removes it. */
    synchronized void applyConnection(String name, boolean enabled, JsonObject config) {
        OpcClientConnection previous = connections.remove(name);
        if (previous != null) {
            previous.stop();
        }
        if (config == null) {
            resources.remove(name);
            return;
        }
        resources.put(name, new DecodedResource<>(name, enabled, config));
        if (enabled) {
            OpcClientConnection connection = new OpcClientConnection(name, endpointUrl(config),
                    () -> subscriptionsOn(name));
            connections.put(name, connection);
            connection.start();
        }
    }

    void stop() {
        connections.values().forEach(OpcClientConnection::stop);
        connections.clear();
    }

    /** The connection's state for its health check; null when it has none (disabled or unknown). */
    OpcConnection.State connectionState(String name) {
        OpcClientConnection connection = connections.get(name);
        return connection == null ? null : connection.getState();
    }

    static String endpointUrl(JsonObject config) {
        JsonObject settings = config.has("settings") ? config.getAsJsonObject("settings") : new JsonObject();
        JsonObject endpoint = settings.has("endpoint") ? settings.getAsJsonObject("endpoint") : new JsonObject();
        return endpoint.has("endpointUrl") ? endpoint.get("endpointUrl").getAsString() : "";
    }

    @Override
    public List<ConfiguredConnection> getConnections() {
        return resources.values().stream()
                .sorted(Comparator.comparing(DecodedResource::name, String.CASE_INSENSITIVE_ORDER))
                .map(resource -> new ConfiguredConnection(resource, connections.get(resource.name())))
                .toList();
    }

    @Override
    public OpcConnection getConnection(String name) {
        return name == null ? null : connections.get(name.trim());
    }

    @Override
    public OpcSubscriptionModel getSubscriptionModel() {
        return this;
    }

    @Override
    public OpcSubscription createSubscription(String serverName, String subscriptionName, PropertySet properties) {
        StandInSubscription subscription = new StandInSubscription(this, serverName, subscriptionName, properties);
        subscriptions.add(subscription);
        fire(serverName, listener -> listener.onSubscriptionCreated(subscriptionName, properties));
        return subscription;
    }

    @Override
    public void deleteSubscription(OpcSubscription subscription) {
        StandInSubscription removed = (StandInSubscription) subscription;
        if (!subscriptions.remove(removed)) {
            return;
        }
        OpcClientConnection connection = connections.get(removed.getServerName());
        if (connection != null) {
            connection.unbind(removed);
        }
        List<OpcSubscriptionNode> nodes = removed.getNodes();
        if (!nodes.isEmpty()) {
            fire(removed.getServerName(), listener -> listener.onNodesDeleted(removed.getName(), nodes));
        }
        fire(removed.getServerName(), listener -> listener.onSubscriptionDeleted(removed.getName()));
    }

    void nodesChanged(StandInSubscription subscription, List<OpcSubscriptionNode> nodes, boolean created) {
        OpcClientConnection connection = connections.get(subscription.getServerName());
        if (connection != null && subscriptions.contains(subscription)) {
            connection.bind(subscription);
        }
        fire(subscription.getServerName(), listener -> {
            if (created) {
                listener.onNodesCreated(subscription.getName(), nodes);
            } else {
                listener.onNodesDeleted(subscription.getName(), nodes);
            }
        });
    }

    @Override
    public void addModelChangeListener(String serverName, ModelChangeListener listener) {
        listeners.computeIfAbsent(serverName, name -> new CopyOnWriteArrayList<>()).add(listener);
        for (StandInSubscription subscription : subscriptionsOn(serverName)) {
            listener.onSubscriptionCreated(subscription.getName(), subscription.getProperties());
            List<OpcSubscriptionNode> nodes = subscription.getNodes();
            if (!nodes.isEmpty()) {
                listener.onNodesCreated(subscription.getName(), nodes);
            }
        }
    }

    private List<StandInSubscription> subscriptionsOn(String serverName) {
        return subscriptions.stream().filter(subscription -> subscription.getServerName().equals(serverName)).toList();
    }

    @Override
    public void removeModelChangeListener(String serverName, ModelChangeListener listener) {
        listeners.getOrDefault(serverName, List.of()).remove(listener);
    }

    private void fire(String serverName, Consumer<ModelChangeListener> event) {
        for (ModelChangeListener listener : listeners.getOrDefault(serverName, List.of())) {
            try {
                event.accept(listener);
            } catch (RuntimeException e) {
                logger.warn("Subscription model listener failed on '{}'", serverName, e);
            }
        }
    }
}

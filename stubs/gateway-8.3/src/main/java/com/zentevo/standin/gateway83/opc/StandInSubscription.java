// Stand-in for the host gateway's OPC subscriptions: written from this project's calls.
package com.zentevo.standin.gateway83.opc;

import com.inductiveautomation.ignition.common.config.PropertySet;
import com.inductiveautomation.ignition.common.tags.config.types.OpcTagGroupProperties;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscription;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A named subscription on one connection; node changes go through the manager to its listeners. */
final class StandInSubscription implements OpcSubscription {
    private final StandInOpcManager manager;
    private final String serverName;
    private final String name;
    private final PropertySet properties;
    private final int rateMs;
    private final List<OpcSubscriptionNode> nodes = new CopyOnWriteArrayList<>();

    StandInSubscription(StandInOpcManager manager, String serverName, String name, PropertySet properties) {
        this.manager = manager;
        this.serverName = serverName;
        this.name = name;
        this.properties = properties;
        this.rateMs = properties == null ? StandInOpcManager.DEFAULT_RATE_MS
                : properties.getNonNull(OpcTagGroupProperties.OpcRateMS, StandInOpcManager.DEFAULT_RATE_MS);
    }

    String getServerName() {
        return serverName;
    }

    String getName() {
        return name;
    }

    PropertySet getProperties() {
        return properties;
    }

    int getRateMs() {
        return rateMs;
    }

    @Override
    public List<OpcSubscriptionNode> getNodes() {
        return List.copyOf(nodes);
    }

    @Override
    public void createNodes(List<? extends OpcSubscriptionNode> added) {
        List<OpcSubscriptionNode> created = new ArrayList<>();
        for (OpcSubscriptionNode node : added) {
            if (!nodes.contains(node)) {
                nodes.add(node);
                created.add(node);
            }
        }
        if (!created.isEmpty()) {
            manager.nodesChanged(this, created, true);
        }
    }

    @Override
    public void deleteNodes(List<? extends OpcSubscriptionNode> removed) {
        List<OpcSubscriptionNode> deleted = new ArrayList<>();
        for (OpcSubscriptionNode node : removed) {
            if (nodes.remove(node)) {
                deleted.add(node);
            }
        }
        if (!deleted.isEmpty()) {
            manager.nodesChanged(this, deleted, false);
        }
    }
}

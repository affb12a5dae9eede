// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.opc;

import com.inductiveautomation.ignition.common.config.PropertySet;
import com.inductiveautomation.ignition.common.model.values.QualityCode;
import com.inductiveautomation.ignition.common.tags.config.types.OpcTagGroupProperties;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscription;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionModel;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.sdk.client.api.subscriptions.UaMonitoredItem;
import org.eclipse.milo.opcua.sdk.client.api.subscriptions.UaSubscription;
import org.eclipse.milo.opcua.stack.core.AttributeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.QualifiedName;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MonitoringMode;
import org.eclipse.milo.opcua.stack.core.types.enumerated.TimestampsToReturn;
import org.eclipse.milo.opcua.stack.core.types.structured.MonitoredItemCreateRequest;
import org.eclipse.milo.opcua.stack.core.types.structured.MonitoringParameters;
import org.eclipse.milo.opcua.stack.core.types.structured.ReadValueId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.Unsigned.uint;

/**
 * A subscription on one connection: each node becomes a monitored item sampled at the
 * subscription's rate, and every value it reports goes to the node's setValue.
 */
public class ClientSubscription implements OpcSubscription {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final String name;
    private final String serverName;
    private final PropertySet properties;
    private final OpcSubscriptionModel model;
    private final List<OpcSubscriptionNode> nodes = new CopyOnWriteArrayList<>();
    private final Map<OpcSubscriptionNode, UaMonitoredItem> items = new ConcurrentHashMap<>();
    private UaSubscription uaSubscription;
    private OpcUaClient client;

    ClientSubscription(String name, String serverName, PropertySet properties, OpcSubscriptionModel model) {
        this.name = name;
        this.serverName = serverName;
        this.properties = properties;
        this.model = model;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getServerName() {
        return serverName;
    }

    @Override
    public PropertySet getProperties() {
        return properties;
    }

    @Override
    public List<OpcSubscriptionNode> getNodes() {
        return List.copyOf(nodes);
    }

    private int rate() {
        return Math.max(50, properties.getNonNull(OpcTagGroupProperties.OpcRateMS, 1000));
    }

    @Override
    public void createNodes(List<? extends OpcSubscriptionNode> toCreate) {
        List<OpcSubscriptionNode> added = new ArrayList<>();
        for (OpcSubscriptionNode node : toCreate) {
            if (!nodes.contains(node)) {
                nodes.add(node);
                added.add(node);
            }
        }
        synchronized (this) {
            if (uaSubscription != null) {
                createItems(added);
            }
        }
        if (!added.isEmpty()) {
            model.nodesCreated(this, added);
        }
    }

    @Override
    public void deleteNodes(List<? extends OpcSubscriptionNode> toDelete) {
        List<OpcSubscriptionNode> removed = new ArrayList<>();
        List<UaMonitoredItem> gone = new ArrayList<>();
        for (OpcSubscriptionNode node : toDelete) {
            if (nodes.remove(node)) {
                removed.add(node);
                UaMonitoredItem item = items.remove(node);
                if (item != null) {
                    gone.add(item);
                }
            }
        }
        synchronized (this) {
            if (uaSubscription != null && !gone.isEmpty()) {
                uaSubscription.deleteMonitoredItems(gone);
            }
        }
        if (!removed.isEmpty()) {
            model.nodesDeleted(this, removed);
        }
    }

    /** Creates the subscription on the server with all nodes; nothing if it exists. */
    synchronized void bind(OpcUaClient client) {
        if (uaSubscription != null) {
            return;
        }
        try {
            uaSubscription = client.getSubscriptionManager().createSubscription(rate()).get(10, TimeUnit.SECONDS);
            this.client = client;
            createItems(nodes);
        } catch (Exception e) {
            logger.warn("Subscription '{}' on '{}' could not be created", name, serverName, e);
        }
    }

    synchronized void unbind() {
        UaSubscription s = uaSubscription;
        uaSubscription = null;
        items.clear();
        if (s != null) {
            try {
                client.getSubscriptionManager().deleteSubscription(s.getSubscriptionId());
            } catch (Exception ignored) {
                // the connection may be gone already
            }
        }
    }

    /** Milo could not carry the subscription over a reconnect: forget it so bind makes it anew. */
    synchronized void lost(UaSubscription s) {
        if (s == uaSubscription) {
            uaSubscription = null;
            items.clear();
        }
    }

    private void createItems(List<OpcSubscriptionNode> toCreate) {
        List<OpcSubscriptionNode> valid = new ArrayList<>();
        List<MonitoredItemCreateRequest> requests = new ArrayList<>();
        for (OpcSubscriptionNode node : toCreate) {
            NodeId id = NodeId.parseOrNull(node.getNodeId());
            if (id == null) {
                node.setValue(Values.bad(QualityCode.Bad_NotFound));
                continue;
            }
            valid.add(node);
            requests.add(new MonitoredItemCreateRequest(
                    new ReadValueId(id, AttributeId.Value.uid(), null, QualifiedName.NULL_VALUE),
                    MonitoringMode.Reporting,
                    new MonitoringParameters(uaSubscription.nextClientHandle(), (double) rate(), null, uint(1), true)));
        }
        if (requests.isEmpty()) {
            return;
        }
        try {
            List<UaMonitoredItem> created = uaSubscription.createMonitoredItems(TimestampsToReturn.Both, requests,
                    (item, i) -> item.setValueConsumer(v -> valid.get(i).setValue(Values.toQualifiedValue(v))))
                    .get(10, TimeUnit.SECONDS);
            for (int i = 0; i < created.size(); i++) {
                UaMonitoredItem item = created.get(i);
                if (item.getStatusCode().isGood()) {
                    items.put(valid.get(i), item);
                } else {
                    valid.get(i).setValue(Values.bad(Values.toQuality(item.getStatusCode())));
                }
            }
        } catch (Exception e) {
            logger.warn("Nodes of subscription '{}' on '{}' could not be monitored", name, serverName, e);
        }
    }
}

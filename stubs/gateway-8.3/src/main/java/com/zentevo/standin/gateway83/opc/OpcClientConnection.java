// Stand-in for the host gateway's OPC connections: written from this project's calls.
package com.zentevo.standin.gateway83.opc;

import com.inductiveautomation.ignition.common.model.values.BasicQualifiedValue;
import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.model.values.QualityCode;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;
import com.inductiveautomation.ignition.gateway.opc.OpcConnection;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionNode;
import com.zentevo.standin.common.DaemonThreads;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.sdk.client.SessionActivityListener;
import org.eclipse.milo.opcua.sdk.client.UaSession;
import org.eclipse.milo.opcua.sdk.client.subscriptions.OpcUaMonitoredItem;
import org.eclipse.milo.opcua.sdk.client.subscriptions.OpcUaSubscription;
import org.eclipse.milo.opcua.stack.core.StatusCodes;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.builtin.ByteString;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.DateTime;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;
import org.eclipse.milo.opcua.stack.core.types.enumerated.TimestampsToReturn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One OPC connection: a Milo client to the resource's endpoint URL (security None, anonymous).
 * It keeps trying until it connects; each time a session becomes active it subscribes the nodes of
 * every subscription on this connection afresh.
 */
final class OpcClientConnection implements OpcConnection {
    private final Logger logger = LoggerFactory.getLogger(OpcClientConnection.class);
    private final String name;
    private final String endpointUrl;
    private final Supplier<List<StandInSubscription>> subscriptions;
    private final ScheduledExecutorService executor;
    private final Map<StandInSubscription, Bound> bound = new ConcurrentHashMap<>();

    private volatile OpcUaClient client;
    private volatile State state = State.CONNECTING;
    private volatile boolean stopped;

    /** A subscription's Milo counterpart and the monitored item of each of its nodes. */
    private record Bound(OpcUaSubscription subscription, Map<OpcSubscriptionNode, OpcUaMonitoredItem> items) {
    }

    OpcClientConnection(String name, String endpointUrl, Supplier<List<StandInSubscription>> subscriptions) {
        this.name = name;
        this.endpointUrl = endpointUrl;
        this.subscriptions = subscriptions;
        this.executor = Executors.newSingleThreadScheduledExecutor(DaemonThreads.factory("opc-connection-" + name));
    }

    void start() {
        executor.execute(this::connect);
    }

    void stop() {
        executor.execute(() -> {
            bound.clear();
            OpcUaClient current = client;
            if (current != null) {
                current.disconnectAsync();
            }
        });
        stopped = true;
        executor.shutdown();
    }

    @Override
    public State getState() {
        return state;
    }

    /** The text a connection's health check shows for its state, e.g. "Connected". */
    static String describe(State state) {
        String text = state.name().toLowerCase();
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    @Override
    public List<QualifiedValue> read(List<ServerNodeId> nodeIds) {
        List<QualifiedValue> values = new ArrayList<>();
        OpcUaClient current = client;
        try {
            if (current == null || state != State.CONNECTED) {
                throw new IllegalStateException("Not connected");
            }
            List<NodeId> ids = nodeIds.stream().map(id -> NodeId.parse(id.nodeId())).toList();
            current.readValues(0.0, TimestampsToReturn.Both, ids).forEach(value -> values.add(toQualifiedValue(value)));
        } catch (Exception e) {
            nodeIds.forEach(id -> values.add(new BasicQualifiedValue(null,
                    state == State.CONNECTED ? QualityCode.Bad : QualityCode.Bad_NotConnected)));
        }
        return values;
    }

    /** Brings the subscription's monitored items in line with its nodes (once connected). */
    void bind(StandInSubscription subscription) {
        run(() -> sync(subscription));
    }

    void unbind(StandInSubscription subscription) {
        run(() -> {
            Bound previous = bound.remove(subscription);
            if (previous != null) {
                previous.subscription().deleteAsync();
            }
        });
    }

    /** Runs a task on this connection's thread; none run once the connection is stopped. */
    private void run(Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException ignored) {
            // stopped
        }
    }

    private void connect() {
        if (stopped) {
            return;
        }
        OpcUaClient created = null;
        try {
            created = OpcUaClient.create(endpointUrl,
                    endpoints -> endpoints.stream()
                            .filter(endpoint -> SecurityPolicy.None.getUri().equals(endpoint.getSecurityPolicyUri()))
                            .findFirst(),
                    transport -> {
                    },
                    config -> config.setApplicationName(LocalizedText.english("Gateway OPC connection " + name))
                            .setApplicationUri("urn:standin:gateway:opc-connection:" + name));
            created.addSessionActivityListener(new SessionActivityListener() {
                @Override
                public void onSessionActive(UaSession session) {
                    run(OpcClientConnection.this::onActive);
                }

                @Override
                public void onSessionInactive(UaSession session) {
                    run(OpcClientConnection.this::onInactive);
                }
            });
            client = created;
            created.connect();
            onActive();
        } catch (Exception e) {
            logger.debug("Connection '{}' to {} failed: {}", name, endpointUrl, e.getMessage());
            state = State.FAULTED;
            client = null;
            if (created != null) {
                created.disconnectAsync();
            }
            if (!stopped) {
                executor.schedule(this::connect, 2, TimeUnit.SECONDS);
            }
        }
    }

    private void onActive() {
        if (stopped || state == State.CONNECTED || client == null) {
            return;
        }
        state = State.CONNECTED;
        logger.info("Connection '{}' connected to {}", name, endpointUrl);
        bound.values().forEach(previous -> previous.subscription().deleteAsync());
        bound.clear();
        subscriptions.get().forEach(this::sync);
    }

    private void onInactive() {
        if (state != State.CONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        bound.clear();
        subscriptions.get().forEach(subscription -> subscription.getNodes()
                .forEach(node -> node.setQuality(QualityCode.Bad_NotConnected)));
    }

    private void sync(StandInSubscription subscription) {
        if (state != State.CONNECTED || stopped) {
            return;
        }
        try {
            Bound current = bound.get(subscription);
            if (current == null) {
                OpcUaSubscription created = new OpcUaSubscription(client, subscription.getRateMs());
                created.create();
                current = new Bound(created, new ConcurrentHashMap<>());
                bound.put(subscription, current);
            }
            Bound target = current;
            List<OpcSubscriptionNode> nodes = subscription.getNodes();
            for (OpcSubscriptionNode node : nodes) {
                if (!target.items().containsKey(node)) {
                    OpcUaMonitoredItem item = OpcUaMonitoredItem.newDataItem(NodeId.parse(node.getServerNodeId().nodeId()));
                    item.setSamplingInterval(subscription.getRateMs());
                    item.setDataValueListener((monitoredItem, value) -> {
                        if (bound.get(subscription) == target) {
                            node.setValue(toQualifiedValue(value));
                        }
                    });
                    target.subscription().addMonitoredItem(item);
                    target.items().put(node, item);
                }
            }
            for (OpcSubscriptionNode node : List.copyOf(target.items().keySet())) {
                if (!nodes.contains(node)) {
                    target.subscription().removeMonitoredItem(target.items().remove(node));
                }
            }
            try {
                target.subscription().synchronizeMonitoredItems();
            } catch (Exception e) {
                logger.debug("Some nodes of '{}' on '{}' could not be subscribed", subscription.getName(), name, e);
            }
            target.items().forEach((node, item) -> item.getCreateResult()
                    .filter(StatusCode::isBad)
                    .ifPresent(status -> node.setValue(new BasicQualifiedValue(null, qualityOf(status)))));
        } catch (Exception e) {
            logger.warn("Unable to subscribe '{}' on connection '{}'", subscription.getName(), name, e);
        }
    }

    /** A Milo value as the host's qualified value: ByteString as byte[], source time first. */
    static QualifiedValue toQualifiedValue(DataValue value) {
        Object raw = value.getValue().getValue();
        if (raw instanceof ByteString bytes) {
            raw = bytes.bytesOrEmpty();
        } else if (raw instanceof DateTime dateTime) {
            raw = dateTime.getJavaDate();
        }
        DateTime time = value.getSourceTime() != null && !value.getSourceTime().isNull()
                ? value.getSourceTime() : value.getServerTime();
        Date timestamp = time != null && !time.isNull() ? time.getJavaDate() : new Date();
        return new BasicQualifiedValue(raw, qualityOf(value.getStatusCode()), timestamp);
    }

    static QualityCode qualityOf(StatusCode status) {
        if (status == null || status.isGood()) {
            return QualityCode.Good;
        }
        if (status.isUncertain()) {
            return QualityCode.Uncertain;
        }
        long code = status.getValue() & 0xFFFF0000L;
        if (code == StatusCodes.Bad_NodeIdUnknown || code == StatusCodes.Bad_NodeIdInvalid) {
            return QualityCode.Bad_NotFound;
        }
        if (code == StatusCodes.Bad_NotConnected) {
            return QualityCode.Bad_NotConnected;
        }
        return QualityCode.Bad;
    }
}

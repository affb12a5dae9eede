// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.opc;

import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.model.values.QualityCode;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;
import com.inductiveautomation.ignition.gateway.opc.OpcConnection;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.sdk.client.SessionActivityListener;
import org.eclipse.milo.opcua.sdk.client.api.UaSession;
import org.eclipse.milo.opcua.sdk.client.api.subscriptions.UaSubscription;
import org.eclipse.milo.opcua.sdk.client.api.subscriptions.UaSubscriptionManager;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;
import org.eclipse.milo.opcua.stack.core.types.enumerated.TimestampsToReturn;
import org.eclipse.milo.opcua.stack.core.util.EndpointUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An OPC connection: a Milo client to one server, found through its discovery URL. It retries
 * until the first connect succeeds; after that Milo reconnects by itself. Subscriptions made on
 * it are (re)created on the server whenever a session is active.
 */
public class UaClientConnection implements OpcConnection {
    private final Logger logger;
    private final String name;
    private final String discoveryUrl;
    private final ScheduledExecutorService scheduler;
    private final Map<String, ClientSubscription> subscriptions = new ConcurrentHashMap<>();
    private volatile State state = State.CONNECTING;
    private volatile OpcUaClient client;
    private volatile boolean closed;

    UaClientConnection(String name, String discoveryUrl, ScheduledExecutorService scheduler) {
        this.name = name;
        this.discoveryUrl = discoveryUrl;
        this.scheduler = scheduler;
        this.logger = LoggerFactory.getLogger(getClass().getName() + "." + name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public State getState() {
        return state;
    }

    String getDiscoveryUrl() {
        return discoveryUrl;
    }

    void connect() {
        scheduler.execute(this::tryConnect);
    }

    private void tryConnect() {
        if (closed) {
            return;
        }
        OpcUaClient c = null;
        try {
            String host = URI.create(discoveryUrl).getHost();
            c = OpcUaClient.create(discoveryUrl,
                    endpoints -> endpoints.stream()
                            .filter(e -> SecurityPolicy.None.getUri().equals(e.getSecurityPolicyUri()))
                            .findFirst()
                            .map(e -> EndpointUtil.updateUrl(e, host)),
                    b -> b.setApplicationName(LocalizedText.english("Gateway OPC connection " + name))
                            .setApplicationUri("urn:zentevo:standin:opcua:client:" + name)
                            .setRequestTimeout(org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UInteger.valueOf(10_000))
                            .build());
            OpcUaClient connected = c;
            c.addSessionActivityListener(new SessionActivityListener() {
                @Override
                public void onSessionActive(UaSession session) {
                    state = State.CONNECTED;
                    rebindAll(connected);
                }

                @Override
                public void onSessionInactive(UaSession session) {
                    if (!closed) {
                        state = State.DISCONNECTED;
                    }
                }
            });
            c.getSubscriptionManager().addSubscriptionListener(new UaSubscriptionManager.SubscriptionListener() {
                @Override
                public void onSubscriptionTransferFailed(UaSubscription subscription, StatusCode statusCode) {
                    subscriptions.values().forEach(s -> s.lost(subscription));
                    rebindAll(connected);
                }
            });
            client = c;
            c.connect().get(15, TimeUnit.SECONDS);
            if (closed) {
                c.disconnect();
                return;
            }
            logger.info("OPC connection '{}' connected to {}", name, discoveryUrl);
        } catch (Exception e) {
            if (c != null) {
                c.disconnect();
            }
            client = null;
            if (!closed) {
                state = State.FAULTED;
                logger.debug("OPC connection '{}' could not connect to {}; retrying", name, discoveryUrl, e);
                scheduler.schedule(this::tryConnect, 5, TimeUnit.SECONDS);
            }
        }
    }

    private void rebindAll(OpcUaClient connected) {
        scheduler.execute(() -> subscriptions.values().forEach(s -> s.bind(connected)));
    }

    void close() {
        closed = true;
        subscriptions.values().forEach(ClientSubscription::unbind);
        subscriptions.clear();
        OpcUaClient c = client;
        client = null;
        state = State.DISCONNECTED;
        if (c != null) {
            try {
                c.disconnect().get(5, TimeUnit.SECONDS);
            } catch (Exception ignored) {
                // closing anyway
            }
        }
    }

    @Override
    public List<QualifiedValue> read(List<? extends ServerNodeId> nodeIds) {
        List<QualifiedValue> out = new ArrayList<>();
        OpcUaClient c = client;
        if (c == null || state != State.CONNECTED) {
            nodeIds.forEach(id -> out.add(Values.bad(QualityCode.Bad_NotConnected)));
            return out;
        }
        List<NodeId> ids = new ArrayList<>();
        for (ServerNodeId id : nodeIds) {
            NodeId parsed = NodeId.parseOrNull(id.getNodeId());
            ids.add(parsed == null ? NodeId.NULL_VALUE : parsed);
        }
        try {
            for (DataValue dv : c.readValues(0.0, TimestampsToReturn.Both, ids).get(10, TimeUnit.SECONDS)) {
                out.add(Values.toQualifiedValue(dv));
            }
        } catch (Exception e) {
            logger.warn("Read on '{}' failed", name, e);
            out.clear();
            nodeIds.forEach(id -> out.add(Values.bad(QualityCode.Bad)));
        }
        return out;
    }

    void addSubscription(ClientSubscription s) {
        subscriptions.put(s.getName(), s);
        OpcUaClient c = client;
        if (c != null && state == State.CONNECTED) {
            scheduler.execute(() -> s.bind(c));
        }
    }

    void removeSubscription(ClientSubscription s) {
        if (subscriptions.remove(s.getName(), s)) {
            s.unbind();
        }
    }

    ClientSubscription getSubscription(String subscriptionName) {
        return subscriptions.get(subscriptionName);
    }
}

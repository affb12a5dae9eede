// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.opc;

import com.inductiveautomation.ignition.common.config.PropertySet;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IRecordListener;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceInterface;
import com.inductiveautomation.ignition.gateway.opc.OPCServerSettingsRecord;
import com.inductiveautomation.ignition.gateway.opc.OpcConnection;
import com.inductiveautomation.ignition.gateway.opc.OpcManager;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscription;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionModel;
import com.inductiveautomation.ignition.gateway.opcua.client.connection.settings.OpcUaConnectionSettingsRecord;
import com.inductiveautomation.ignition.gateway.web.models.KeyValue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import simpleorm.dataset.SQuery;

/**
 * The gateway's OPC connections: the internal one, and one per OPCServerSettingsRecord (with its
 * OpcUaConnectionSettingsRecord), following the records as they change.
 */
public class ConnectionManager implements OpcManager, IRecordListener<OPCServerSettingsRecord> {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final PersistenceInterface persistence;
    private final OpcSubscriptionModel model = new OpcSubscriptionModel();
    private final Map<String, UaClientConnection> connections = new ConcurrentHashMap<>();
    private final Map<Long, String> namesByRecordId = new ConcurrentHashMap<>();
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "opc-connections");
        t.setDaemon(true);
        return t;
    });

    ConnectionManager(PersistenceInterface persistence) {
        this.persistence = persistence;
    }

    synchronized void startup(String internalName, String internalUrl) {
        addConnection(internalName, internalUrl);
        OPCServerSettingsRecord.META.addRecordListener(this);
        persistence.query(new SQuery<>(OPCServerSettingsRecord.META)).forEach(this::recordAdded);
    }

    synchronized void shutdown() {
        OPCServerSettingsRecord.META.removeRecordListener(this);
        new ArrayList<>(connections.keySet()).forEach(this::removeConnection);
        scheduler.shutdownNow();
    }

    @Override
    public OpcConnection getConnection(String name) {
        return connections.get(name);
    }

    @Override
    public List<OpcConnection> getConnections() {
        List<OpcConnection> list = new ArrayList<>(connections.values());
        list.sort(Comparator.comparing(OpcConnection::getName));
        return list;
    }

    @Override
    public OpcSubscriptionModel getSubscriptionModel() {
        return model;
    }

    @Override
    public OpcSubscription createSubscription(String serverName, String subscriptionName, PropertySet properties) {
        UaClientConnection connection = connections.get(serverName);
        if (connection == null) {
            throw new IllegalArgumentException("No OPC connection named '" + serverName + "'");
        }
        ClientSubscription existing = connection.getSubscription(subscriptionName);
        if (existing != null) {
            return existing;
        }
        ClientSubscription s = new ClientSubscription(subscriptionName, serverName, properties, model);
        connection.addSubscription(s);
        model.subscriptionCreated(s);
        return s;
    }

    @Override
    public void deleteSubscription(OpcSubscription subscription) {
        UaClientConnection connection = connections.get(subscription.getServerName());
        if (connection != null && subscription instanceof ClientSubscription s) {
            connection.removeSubscription(s);
        }
        model.subscriptionDeleted(subscription);
    }

    @Override
    public synchronized void recordAdded(OPCServerSettingsRecord record) {
        connect(record, urlOf(record));
    }

    /** addConnection keeps a connection whose name and URL are unchanged. */
    @Override
    public synchronized void recordUpdated(OPCServerSettingsRecord record) {
        String url = urlOf(record);
        String oldName = namesByRecordId.get(record.getId());
        if (oldName != null && (url == null || !oldName.equals(record.getName()))) {
            removeConnection(oldName);
        }
        connect(record, url);
    }

    private void connect(OPCServerSettingsRecord record, String url) {
        if (url == null) {
            logger.warn("OPC connection '{}' has no OPC UA settings; not connected", record.getName());
            return;
        }
        namesByRecordId.put(record.getId(), record.getName());
        addConnection(record.getName(), url);
    }

    @Override
    public synchronized void recordDeleted(KeyValue key) {
        String name = namesByRecordId.remove(key.getAsLong());
        if (name != null) {
            removeConnection(name);
        }
    }

    private String urlOf(OPCServerSettingsRecord record) {
        OpcUaConnectionSettingsRecord ua = persistence.queryOne(new SQuery<>(OpcUaConnectionSettingsRecord.META)
                .eq(OpcUaConnectionSettingsRecord.SERVER_SETTINGS_ID, record.getId()));
        if (ua == null) {
            return null;
        }
        String discovery = ua.getDiscoveryUrl();
        return discovery != null && !discovery.isBlank() ? discovery : ua.getEndpointUrl();
    }

    private void addConnection(String name, String url) {
        UaClientConnection old = connections.get(name);
        if (old != null) {
            if (old.getDiscoveryUrl().equals(url)) {
                return;
            }
            removeConnection(name);
        }
        UaClientConnection connection = new UaClientConnection(name, url, scheduler);
        connections.put(name, connection);
        connection.connect();
        logger.info("OPC connection '{}' added ({})", name, url);
    }

    private void removeConnection(String name) {
        UaClientConnection connection = connections.remove(name);
        if (connection != null) {
            connection.close();
            model.getSubscriptions(name).forEach(model::subscriptionDeleted);
            logger.info("OPC connection '{}' removed", name);
        }
    }
}

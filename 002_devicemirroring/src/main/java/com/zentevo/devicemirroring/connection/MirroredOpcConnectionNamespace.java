/*
 * Hosts one OPC UA namespace whose variable nodes are created on first write. writeValue maps a
 * tag key to a node id, creates the node when it is absent under folders built from a
 * slash-separated path, then applies type info and the value through the value converter. At
 * startup a root folder named after the namespace URI is placed under the Objects folder, and
 * every folder and node the namespace adds is recorded so that shutdown can remove exactly those.
 * Monitored-item callbacks are passed to a subscription model that runs on the same lifecycle.
 * Every variable node is created read-only.
 */
package com.zentevo.devicemirroring.connection;

import com.zentevo.devicemirroring.convert.OpcUaValueConverter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.milo.opcua.sdk.core.AccessLevel;
import org.eclipse.milo.opcua.sdk.core.Reference;
import org.eclipse.milo.opcua.sdk.server.ManagedNamespaceWithLifecycle;
import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.items.DataItem;
import org.eclipse.milo.opcua.sdk.server.items.MonitoredItem;
import org.eclipse.milo.opcua.sdk.server.nodes.UaFolderNode;
import org.eclipse.milo.opcua.sdk.server.nodes.UaVariableNode;
import org.eclipse.milo.opcua.sdk.server.util.SubscriptionModel;
import org.eclipse.milo.opcua.stack.core.NodeIds;
import org.eclipse.milo.opcua.stack.core.types.builtin.ByteString;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.DateTime;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UInteger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class MirroredOpcConnectionNamespace extends ManagedNamespaceWithLifecycle {
    private final Logger logger = LoggerFactory.getLogger(MirroredOpcConnectionNamespace.class);
    /**
     * Serves monitored items on this namespace and is started and stopped together with the
     * namespace lifecycle.
     */
    private final SubscriptionModel subscriptions;
    /**
     * Ids of every node this namespace added, root included; removeCreatedNodes deletes exactly
     * these.
     */
    private final Set<NodeId> nodeIds = ConcurrentHashMap.newKeySet();

    /**
     * Null before startup and after shutdown; while it is null, ensureFolder returns null, so
     * writeValue creates nothing and returns false.
     */
    private volatile UaFolderNode rootFolder;

    MirroredOpcConnectionNamespace(OpcUaServer server, String namespaceUri) {
        super(server, namespaceUri);
        this.subscriptions = new SubscriptionModel(server, this);

        // The subscription model joins the lifecycle first, then the startup task that creates the
        // root folder and the shutdown task that removes created nodes.
        getLifecycleManager().addLifecycle(this.subscriptions);
        getLifecycleManager().addStartupTask(this::createRootFolder);
        getLifecycleManager().addShutdownTask(this::removeCreatedNodes);
    }

    /**
     * Returns true only when a variable node exists or was created and took the value. A null key,
     * a missing root folder, a non-variable node under the same id or any thrown exception gives
     * false. Synchronized, so two writes for one new key cannot both create its node.
     */
    synchronized boolean writeValue(Object tagKey, Object value, long quality, long timestampMillis) {
        NodeId nodeId = toNodeId(tagKey);
        if (nodeId == null) {
            return false;
        }

        Object normalizedValue = value;
        // A list becomes an array typed by its first element's runtime class, or an Object[] when
        // another element is not of that class. An empty list becomes Integer[0], and a list whose
        // first element is null is passed on unchanged.
        if (normalizedValue instanceof List<?> values) {
            if (values.isEmpty()) {
                normalizedValue = new Integer[0];
            } else {
                Object first = values.get(0);
                if (first != null) {
                    // For example [1, 2] becomes an Integer[2], while [1, 2.5] fails on storing
                    // the Double and falls back to Object[]{1, 2.5}.
                    Object array = Array.newInstance(first.getClass(), values.size());
                    try {
                        normalizedValue = values.toArray((Object[]) array);
                    } catch (ArrayStoreException mixedClasses) {
                        normalizedValue = values.toArray();
                    }
                }
            }
        }

        try {
            // The node's data type comes from the value of its first write; later writes only
            // re-apply type info, and the node is not rebuilt when the value's type changes.
            if (!getNodeManager().containsNode(nodeId)) {
                createNode(tagKey, nodeId, normalizedValue);
            }

            Optional<UaVariableNode> nodeOpt = getNodeManager().getNode(nodeId)
                    .filter(UaVariableNode.class::isInstance)
                    .map(UaVariableNode.class::cast);
            if (nodeOpt.isEmpty()) {
                return false;
            }

            UaVariableNode node = nodeOpt.get();
            // A null value leaves the node's type info as it is, and only the data value is
            // replaced.
            if (normalizedValue != null) {
                OpcUaValueConverter.applyTypeInfo(node, normalizedValue);
            }
            node.setValue(OpcUaValueConverter.toDataValue(normalizedValue, quality, timestampMillis));
            return true;
        } catch (Exception ex) {
            logger.warn("Unable to update mirrored OPC connection node '{}' in namespace '{}'.",
                    tagKey, getNamespaceUri(), ex);
            return false;
        }
    }

    @Override
    public void onDataItemsCreated(List<DataItem> dataItems) {
        subscriptions.onDataItemsCreated(dataItems);
    }

    @Override
    public void onDataItemsModified(List<DataItem> dataItems) {
        subscriptions.onDataItemsModified(dataItems);
    }

    @Override
    public void onDataItemsDeleted(List<DataItem> dataItems) {
        subscriptions.onDataItemsDeleted(dataItems);
    }

    @Override
    public void onMonitoringModeChanged(List<MonitoredItem> monitoredItems) {
        subscriptions.onMonitoringModeChanged(monitoredItems);
    }

    /**
     * The root folder's id and browse name are both the namespace URI, and its display name is
     * '[uri]'; the inverse Organizes reference places it under the standard Objects folder so that
     * clients can browse to it.
     */
    private void createRootFolder() {
        UaFolderNode folder = new UaFolderNode(
                getNodeContext(),
                newNodeId(getNamespaceUri()),
                newQualifiedName(getNamespaceUri()),
                LocalizedText.english("[" + getNamespaceUri() + "]"));

        getNodeManager().addNode(folder);
        folder.addReference(new Reference(
                folder.getNodeId(),
                NodeIds.Organizes,
                NodeIds.ObjectsFolder.expanded(),
                Reference.Direction.INVERSE));

        rootFolder = folder;
        nodeIds.add(folder.getNodeId());
    }

    /**
     * Clears rootFolder first so later writes create nothing, removes every recorded node except
     * the root, then removes the root last; synchronized with writeValue so that removal does not
     * interleave with node creation.
     */
    private synchronized void removeCreatedNodes() {
        UaFolderNode root = rootFolder;
        rootFolder = null;

        List<NodeId> snapshot = List.copyOf(nodeIds);
        for (NodeId nodeId : snapshot) {
            if (root != null && root.getNodeId().equals(nodeId)) {
                continue;
            }
            getNodeManager().removeNode(nodeId);
        }
        nodeIds.clear();
        if (root != null) {
            getNodeManager().removeNode(root.getNodeId());
        }
    }

    /**
     * Returns without adding a node when no parent folder exists. The node starts with a null
     * value and Uncertain status, which writeValue replaces right after; an array value gives the
     * node value rank 1, meaning one dimension.
     */
    private void createNode(Object tagKey, NodeId nodeId, Object value) {
        UaFolderNode parent = ensureFolder(tagKey);
        if (parent == null) {
            return;
        }

        String browseName = toBrowseName(tagKey);
        NodeId dataType = OpcUaValueConverter.dataTypeOf(value);

        UaVariableNode node = UaVariableNode.builder(getNodeContext())
                .setNodeId(nodeId)
                .setBrowseName(newQualifiedName(browseName))
                .setDisplayName(LocalizedText.english(browseName))
                .setDataType(dataType)
                .setTypeDefinition(NodeIds.BaseDataVariableType)
                .setAccessLevel(AccessLevel.READ_ONLY)
                .setUserAccessLevel(AccessLevel.READ_ONLY)
                .setMinimumSamplingInterval(0.0)
                .setValue(new DataValue(Variant.NULL_VALUE, StatusCode.UNCERTAIN, DateTime.now(), DateTime.now()))
                .build();

        OpcUaValueConverter.applyTypeInfo(node, value);
        if (value != null && value.getClass().isArray()) {
            node.setValueRank(1);
        }

        getNodeManager().addNode(node);
        nodeIds.add(nodeId);
        parent.addOrganizes(node);
    }

    /**
     * UInteger is tested before the general Number case so that an unsigned id stays unsigned;
     * other numbers become numeric ids through longValue, and any other non-null key becomes a
     * string id, for example 'Area/Pump1' stays 'Area/Pump1'.
     */
    private NodeId toNodeId(Object tagKey) {
        if (tagKey instanceof UInteger uInteger) {
            return newNodeId(uInteger);
        }
        if (tagKey instanceof Number number) {
            return newNodeId(number.longValue());
        }
        if (tagKey instanceof UUID uuid) {
            return newNodeId(uuid);
        }
        if (tagKey instanceof ByteString byteString) {
            return newNodeId(byteString);
        }
        if (tagKey == null) {
            return null;
        }
        return newNodeId(String.valueOf(tagKey));
    }

    /**
     * Only string keys get folders: 'Area/Line/Pump' walks through the folders 'Area' and
     * 'Area/Line' and returns the latter as the parent, while a single-segment or non-string key
     * goes directly under the root.
     */
    private UaFolderNode ensureFolder(Object tagKey) {
        UaFolderNode root = rootFolder;
        if (root == null) {
            return null;
        }

        if (!(tagKey instanceof String path)) {
            return root;
        }

        List<String> parts = splitPath(path);
        if (parts.size() <= 1) {
            return root;
        }

        UaFolderNode current = root;
        StringBuilder location = new StringBuilder();
        for (int index = 0; index < parts.size() - 1; index++) {
            if (location.length() > 0) {
                location.append('/');
            }
            location.append(parts.get(index));
            current = ensureSubFolder(current, location.toString(), parts.get(index));
        }
        return current;
    }

    private UaFolderNode ensureSubFolder(UaFolderNode parent, String path, String name) {
        // The id combines a fixed prefix with the cumulative path, so a folder 'Area' and a tag
        // keyed 'Area' get different ids, and two folders with the same name under different
        // parents stay apart.
        String folderKey = "__folder__/" + path;
        NodeId nodeId = newNodeId(folderKey);
        Optional<UaFolderNode> existing = getNodeManager().getNode(nodeId)
                .filter(UaFolderNode.class::isInstance)
                .map(UaFolderNode.class::cast);
        if (existing.isPresent()) {
            return existing.get();
        }

        UaFolderNode folder = new UaFolderNode(
                getNodeContext(),
                nodeId,
                newQualifiedName(name),
                LocalizedText.english(name));
        getNodeManager().addNode(folder);
        // Recorded so that shutdown removes folders as well.
        nodeIds.add(nodeId);
        parent.addOrganizes(folder);
        return folder;
    }

    /**
     * For string keys the last path segment is the name, for example 'Area/Line/Pump' gives
     * 'Pump'. Other keys, and strings with no segments, use their trimmed text with a leading s=,
     * i=, g= or b= node id prefix removed.
     */
    private static String toBrowseName(Object tagKey) {
        if (tagKey == null) {
            return "";
        }
        if (tagKey instanceof String path) {
            List<String> parts = splitPath(path);
            if (!parts.isEmpty()) {
                return parts.get(parts.size() - 1);
            }
        }
        String raw = String.valueOf(tagKey).trim();
        if (raw.startsWith("s=") || raw.startsWith("i=") || raw.startsWith("g=") || raw.startsWith("b=")) {
            return raw.substring(2);
        }
        return raw;
    }

    /**
     * Trims the path, drops one leading node id prefix, then splits on '/' and discards empty
     * segments; for example 's=/A//B ' gives [A, B].
     */
    private static List<String> splitPath(String path) {
        String normalized = path == null ? "" : path.trim();
        if (normalized.startsWith("s=") || normalized.startsWith("i=") || normalized.startsWith("g=") || normalized.startsWith("b=")) {
            normalized = normalized.substring(2);
        }
        if (normalized.isBlank()) {
            return List.of();
        }
        List<String> parts = new ArrayList<>();
        for (String segment : normalized.split("/")) {
            String trimmed = segment == null ? "" : segment.trim();
            if (!trimmed.isEmpty()) {
                parts.add(trimmed);
            }
        }
        return List.copyOf(parts);
    }
}

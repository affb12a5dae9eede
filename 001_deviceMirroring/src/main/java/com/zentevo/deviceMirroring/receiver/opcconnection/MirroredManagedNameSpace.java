/*
 * Serves one mirrored namespace as an Eclipse Milo managed namespace, in which a root folder under
 * the standard Objects folder holds one read-only variable node per tag. updateTag creates a node
 * on the first update for an identifier and rewrites it on every later one.
 * OpcUaMirroringValueCodec chooses the data type, configures the node and builds the DataValue.
 * The root folder exists only after startup has run onStartup, so startup must precede any update.
 */
package com.zentevo.deviceMirroring.receiver.opcconnection;

import com.zentevo.deviceMirroring.receiver.OpcUaMirroringValueCodec;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.eclipse.milo.opcua.sdk.core.AccessLevel;
import org.eclipse.milo.opcua.sdk.core.Reference;
import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.api.DataItem;
import org.eclipse.milo.opcua.sdk.server.api.ManagedNamespaceWithLifecycle;
import org.eclipse.milo.opcua.sdk.server.api.MonitoredItem;
import org.eclipse.milo.opcua.sdk.server.nodes.UaFolderNode;
import org.eclipse.milo.opcua.sdk.server.nodes.UaVariableNode;
import org.eclipse.milo.opcua.sdk.server.util.SubscriptionModel;
import org.eclipse.milo.opcua.stack.core.Identifiers;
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

public class MirroredManagedNameSpace extends ManagedNamespaceWithLifecycle {

    private final Logger logger;
    private final SubscriptionModel subscriptionModel;
    /**
     * Set by onStartup; createMirroredNode links every new tag node under it.
     */
    private UaFolderNode rootNode;

    public MirroredManagedNameSpace(OpcUaServer server, String namespaceUri) {
        super(server, namespaceUri);
        this.logger = LoggerFactory.getLogger(getClass().getName() + "." + namespaceUri);
        this.subscriptionModel = new SubscriptionModel(server, this);
        // Registered as a lifecycle so the subscription model starts and stops together with this
        // namespace.
        getLifecycleManager().addLifecycle(subscriptionModel);
        getLifecycleManager().addStartupTask(this::onStartup);
        getLifecycleManager().addShutdownTask(this::onShutdown);
    }

    private void onStartup() {
        logger.info("Starting namespace: {}", getNamespaceUri());
        // The root folder's string NodeId and browse name are the namespace URI itself, and its
        // display name wraps the URI in brackets, e.g. [urn:a].
        NodeId rootNodeId = newNodeId(getNamespaceUri());
        rootNode = new UaFolderNode(
                getNodeContext(),
                rootNodeId,
                newQualifiedName(getNamespaceUri()),
                new LocalizedText(String.format("[%s]", getNamespaceUri()))
        );
        getNodeManager().addNode(rootNode);
        // The inverse Organizes reference to ObjectsFolder makes the root folder appear under
        // Objects when clients browse from the server root.
        rootNode.addReference(new Reference(
                rootNode.getNodeId(),
                Identifiers.Organizes,
                Identifiers.ObjectsFolder.expanded(),
                Reference.Direction.INVERSE
        ));
    }

    private void onShutdown() {
        logger.info("Stopping namespace: {}", getNamespaceUri());
    }

    /**
     * Synchronized so that two concurrent updates cannot both see a node as absent and create it
     * twice. Any exception is caught and logged, so a failing tag never propagates to the caller.
     */
    public synchronized void updateTag(Object identifier, Object value, long qualityCode, long timestamp) {
        try {
            // The local node keeps the sender's identifier type: numeric, GUID, opaque or string.
            NodeId localNodeId = identifier instanceof UInteger ? newNodeId((UInteger) identifier)
                    : identifier instanceof UUID ? newNodeId((UUID) identifier)
                    : identifier instanceof ByteString ? newNodeId((ByteString) identifier)
                    : newNodeId(String.valueOf(identifier));

            // Lists become typed arrays based on the first element's class, so [1, 2] becomes
            // Integer[]. An empty list becomes an empty Integer[], and a list whose first element
            // is null stays a List. A later element of a different class makes toArray throw
            // ArrayStoreException, which the outer catch logs.
            if (value instanceof List<?> list) {
                if (!list.isEmpty()) {
                    Object firstItem = list.get(0);
                    if (firstItem != null) {
                        Class<?> elementClass = firstItem.getClass();

                        value = list.toArray((Object[]) Array.newInstance(elementClass, list.size()));
                    }
                } else {
                    value = new Integer[0];
                }
            }

            // The first update seen for an identifier creates the node, whose browse name comes
            // from the identifier's text.
            if (!getNodeManager().containsNode(localNodeId)) {
                createMirroredNode(String.valueOf(identifier), localNodeId, value, qualityCode, timestamp);
            }

            // A non-variable node under the same id maps to an empty Optional and falls to the
            // warning branch, as does a node whose creation failed.
            Optional<UaVariableNode> nodeOpt = getNodeManager().getNode(localNodeId)
                    .map(n -> (n instanceof UaVariableNode) ? (UaVariableNode) n : null);

            if (nodeOpt.isPresent()) {
                UaVariableNode variableNode = nodeOpt.get();

                // Update node configuration to match the new value
                if (value != null) {
                    OpcUaMirroringValueCodec.configureVariableNode(variableNode, value);
                }

                // A null value still passes through the codec with its quality and timestamp; only
                // the reconfiguration above is skipped.
                variableNode.setValue(OpcUaMirroringValueCodec.toDataValue(value, qualityCode, timestamp));
            } else {
                logger.warn("Node '{}' (local: {}) could not be found or is not a VariableNode.",
                        identifier, localNodeId);
            }
        } catch (Exception e) {
            logger.error("Error updating tag for identifier '{}'", identifier, e);
        }
    }

    /**
     * Failures, errors included, are logged rather than thrown; updateTag then finds no node and
     * logs a warning.
     */
    private void createMirroredNode(String identifier, NodeId localNodeId, Object value, long qualityCode, long timestamp) {
        try {
            NodeId dataType = OpcUaMirroringValueCodec.resolveDataType(value);

            String browseName = identifier;
            // Strip identifier type prefix if present for cleaner browse names
            if (identifier.startsWith("s=") || identifier.startsWith("i=") || identifier.startsWith("g=")) {
                // Drops just the two-character prefix, so "s=Pump1" gives the browse and display
                // name "Pump1".
                browseName = identifier.substring(2);
            }

            // Both access levels are read-only, so clients cannot write mirrored values, and a
            // minimum sampling interval of 0 sets no lower bound on sampling.
            UaVariableNode node = UaVariableNode.builder(getNodeContext())
                    .setNodeId(localNodeId)
                    .setBrowseName(newQualifiedName(browseName))
                    .setDisplayName(new LocalizedText(browseName))
                    .setDataType(dataType)
                    .setTypeDefinition(Identifiers.BaseDataVariableType)
                    .setAccessLevel(AccessLevel.READ_ONLY)
                    .setUserAccessLevel(AccessLevel.READ_ONLY)
                    .setMinimumSamplingInterval(0.0)
                    .build();

            // The node first holds a null value marked Uncertain and is then configured and given
            // the real value. All of this happens before addNode, so clients never see a
            // half-built node.
            node.setValue(new DataValue(Variant.NULL_VALUE, StatusCode.UNCERTAIN, new DateTime(), new DateTime()));
            OpcUaMirroringValueCodec.configureVariableNode(node, value);
            node.setValue(OpcUaMirroringValueCodec.toDataValue(value, qualityCode, timestamp));

            getNodeManager().addNode(node);
            // Needs rootNode from onStartup; the Organizes link makes the tag browsable under the
            // namespace folder.
            rootNode.addOrganizes(node);

            logger.debug("Created new mirrored node: {} (local: {})", browseName, localNodeId);

        } catch (Throwable e) {
            logger.error("Failed to create new mirrored node: {}", identifier, e);
        }
    }

    // --- Subscription Model Delegates ---

    public void onDataItemsCreated(List<DataItem> dataItems) {
        // Milo calls these four when clients create, change or delete monitored items in this
        // namespace, and each forwards its list unchanged to the SubscriptionModel.
        subscriptionModel.onDataItemsCreated(dataItems);
    }

    public void onDataItemsModified(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsModified(dataItems);
    }

    public void onDataItemsDeleted(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsDeleted(dataItems);
    }

    public void onMonitoringModeChanged(List<MonitoredItem> monitoredItems) {
        subscriptionModel.onMonitoringModeChanged(monitoredItems);
    }
}

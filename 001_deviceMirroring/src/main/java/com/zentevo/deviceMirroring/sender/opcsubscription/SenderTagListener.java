/*
 * Mirrors the OPC nodes that other subscriptions on one OPC server watch into one subscription of
 * its own, run at a rate derived from theirs. The model-change callbacks record external
 * subscriptions with their rates in subscriptions, and allowed nodes in nodes, with the names of
 * the subscriptions holding each node in nodeSubscriptions. Each change that matters ends in
 * recalculateSubscription, which creates, recreates or deletes the own subscription and brings its
 * node list in line with nodes. Events about the listener's own subscription name are ignored, so
 * its own changes never feed back. stop clears the node maps and deletes the subscription.
 */
package com.zentevo.deviceMirroring.sender.opcsubscription;

import com.inductiveautomation.ignition.common.config.BasicPropertySet;
import com.inductiveautomation.ignition.common.config.PropertySet;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;
import com.inductiveautomation.ignition.common.tags.config.types.OpcTagGroupProperties;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscription;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionModel;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Listens for tag changes on a single OPC server and manages a corresponding
* monitoring subscription. It tracks existing external subscriptions to determine
* the sampling rate.
*/
public class SenderTagListener implements OpcSubscriptionModel.ModelChangeListener {

  private final Logger logger = LoggerFactory.getLogger(getClass());
  private final SenderSubscriptionManager manager;
  private final String serverName;
  private final GatewayContext context;
  /**
   * Null while no own subscription exists; only recalculateSubscription and deleteOurSubscription
   * write it.
   */
  private volatile OpcSubscription ourSubscription;
  /**
   * Rate the current own subscription was created with, or -1 when none exists, so any real target
   * rate differs from it.
   */
  private volatile int currentRate = -1;

  // The minimum sampling rate for our subscriptions (500ms)
  private static final int MIN_RATE_MS = 500;

  /**
   * Name of the own subscription, used both to create it and to recognize and skip its own events
   * in the callbacks.
   */
  private final String subscriptionName;
  /**
   * External subscriptions by name; only their rates are read here, to pick the sampling rate.
   */
  private final ConcurrentMap<String, SubscriptionInfo> subscriptions = new ConcurrentHashMap<>();
  /**
   * Allowed nodes to mirror, one per server node ID; recalculateSubscription treats the values as
   * the desired node list.
   */
  private final ConcurrentMap<ServerNodeId, MirroredNode> nodes = new ConcurrentHashMap<>();
  /** The external subscriptions that hold each tracked node; a node is dropped when none is left. */
  private final ConcurrentMap<ServerNodeId, Set<String>> nodeSubscriptions = new ConcurrentHashMap<>();

  /**
   * A static, immutable set of server names for internal Ignition OPC-UA servers.
   */
  private static final Set<String> INTERNAL_SERVER_NAMES = Set.of(
      "Ignition OPC-UA Server",
      "Ignition OPC UA Server"
  );

  public SenderTagListener(SenderSubscriptionManager manager, String serverName) {
    this.manager = manager;
    this.serverName = serverName;
    this.context = manager.context;
    // Example: server "PLC1" gives the subscription name "device_mirroring_PLC1".
    this.subscriptionName = "device_mirroring_" + serverName;
  }

  /**
   * Checks if the given server name is a known internal Ignition server.
   * @param serverName The name of the OPC server connection.
   * @return true if it's an internal server, false otherwise.
   */
  private boolean isInternalServer(String serverName) {
    return INTERNAL_SERVER_NAMES.contains(serverName);
  }

  @Override
  public void onSubscriptionCreated(String subscriptionName, PropertySet properties) {
    if (subscriptionName.equals(this.subscriptionName)) return;
    logger.debug("External subscription created: {} on server: {}", subscriptionName, serverName);
    try {
      // Falls back to 1000 ms when the group has no rate property.
      int opcRate = properties.getNonNull(OpcTagGroupProperties.OpcRateMS, 1000);
      subscriptions.put(subscriptionName, new SubscriptionInfo(subscriptionName, opcRate));
      recalculateSubscription();
    } catch (Exception e) {
      logger.warn("Could not get rate for new subscription {}", subscriptionName, e);
    }
  }

  @Override
  public void onSubscriptionModified(String subscriptionName, PropertySet properties) {
    if (subscriptionName.equals(this.subscriptionName)) return;
    logger.debug("External subscription modified: {} on server: {}", subscriptionName, serverName);
    // Only subscriptions already recorded by onSubscriptionCreated are updated; a modify for an
    // unknown name is ignored.
    SubscriptionInfo info = subscriptions.get(subscriptionName);
    if (info != null) {
      try {
        int newRate = properties.getNonNull(OpcTagGroupProperties.OpcRateMS, 1000);
        info.setRate(newRate);
        recalculateSubscription();
      } catch (Exception e) {
        logger.warn("Could not get rate for modified subscription {}", subscriptionName, e);
      }
    }
  }

  @Override
  public void onSubscriptionDeleted(String subscriptionName) {
    if (subscriptionName.equals(this.subscriptionName)) return;
    logger.debug("External subscription deleted: {} on server: {}", subscriptionName, serverName);
    // Recalculates only when the name was actually known, so a delete for an untracked
    // subscription does nothing.
    if (subscriptions.remove(subscriptionName) != null) {
      recalculateSubscription();
    }
  }

  @Override
  public void onNodesCreated(String subscriptionName, List<? extends OpcSubscriptionNode> addedNodes) {
    // A null subscription name is not treated as the own one and is processed like any external
    // name.
    if (subscriptionName != null && subscriptionName.equals(this.subscriptionName)) return;
    boolean isInternal = isInternalServer(serverName);
    boolean changed = false;
    for (OpcSubscriptionNode node : addedNodes) {
      if (manager.isNodeAllowed(node, serverName)) {
        ServerNodeId serverNodeId = node.getServerNodeId();
        if (serverNodeId != null) {
          // Every holder is recorded, even for a node already tracked, so when one holder deletes
          // the node it stays while another still holds it.
          nodeSubscriptions.computeIfAbsent(serverNodeId, k -> new HashSet<>()).add(subscriptionName);
        }
        // A node reported by a second subscription is not created again; only its first appearance
        // counts as a change.
        if (serverNodeId != null && !nodes.containsKey(serverNodeId)) {
          // The mirrored node is tied to the own subscription name, not to the external one that
          // reported it.
          MirroredNode mirroredNode = new MirroredNode(serverNodeId, serverName, this.subscriptionName, isInternal);
          nodes.put(serverNodeId, mirroredNode);
          if (logger.isDebugEnabled()) {
            logger.debug("Tracking new node: {}, Server {}", serverNodeId, serverName);
          }
          changed = true;
        }
      }
    }
    if (changed) {
      recalculateSubscription();
    }
  }

  @Override
  public void onNodesDeleted(String subscriptionName, List<? extends OpcSubscriptionNode> removedNodes) {
    if (subscriptionName != null && subscriptionName.equals(this.subscriptionName)) return;
    boolean changed = false;
    for (OpcSubscriptionNode node : removedNodes) {
      if (manager.isNodeAllowed(node, serverName)) {
        ServerNodeId serverNodeId = node.getServerNodeId();
        // Only nodes that were actually tracked and that no other external subscription still holds
        // count as a change, so unrelated deletions trigger no resync.
        if (serverNodeId != null && nodeSubscriptions.computeIfPresent(serverNodeId,
            (k, names) -> names.remove(subscriptionName) && names.isEmpty() ? null : names) != null) {
          continue;
        }
        // Reached when the last holder was removed or the node had no holder record; the node then
        // leaves the desired set.
        if (serverNodeId != null && nodes.containsKey(serverNodeId)) {
          nodes.remove(serverNodeId);
          if (logger.isDebugEnabled()) {
            logger.debug("Stopped tracking node: {}, Server {}", serverNodeId, serverName);
          }
          changed = true;
        }
      }
    }
    if (changed) {
      recalculateSubscription();
    }
  }

  @Override
  public void onNodesModified(String subscriptionName, List<? extends OpcSubscriptionNode> nodes) {
    // Not currently needed.
  }

  /**
   * Synchronizes our subscription's node list with our tracked node map using a
   * Set-difference. The subscription is recreated when the target rate changes.
   */
  private synchronized void recalculateSubscription() {
    // With nothing left to mirror, the own subscription is removed entirely rather than kept
    // empty.
    if (nodes.isEmpty()) {
      deleteOurSubscription();
      return;
    }

    // Takes the fastest external rate; getRate maps non-positive rates to Integer.MAX_VALUE so
    // they never win the minimum, and with no external subscriptions the default is 1000 ms.
    int fastestExternalRate = subscriptions.values().stream().mapToInt(SubscriptionInfo::getRate).min().orElse(1000);
    // Example: external rates 250 and 1000 give a minimum of 250, raised to 500; rates 2000 and
    // 5000 give 2000.
    final int targetRate = Math.max(MIN_RATE_MS, fastestExternalRate);

    // The rate is set only at creation, so a different target means deleting and recreating; the
    // new subscription starts with no nodes and the diff below adds all of them back.
    if (ourSubscription != null && currentRate != targetRate) {
      deleteOurSubscription();
    }

    if (ourSubscription == null) {
      try {
        PropertySet props = new BasicPropertySet();
        props.set(OpcTagGroupProperties.OpcRateMS, targetRate);
        ourSubscription = context.getOpcManager().createSubscription(serverName, subscriptionName, props);
        currentRate = targetRate;
      } catch (Exception e) {
        logger.error("Failed to create subscription '{}' for server {}", subscriptionName, serverName, e);
        // On failure the node sync is skipped and ourSubscription stays null, so the next
        // recalculation tries to create it again.
        return;
      }
    }

    try {
      // Both sides are copied into sets so the differences compare nodes by their equals and
      // hashCode.
      final Set<? extends OpcSubscriptionNode> desiredNodes = new HashSet<>(nodes.values());
      final Set<? extends OpcSubscriptionNode> currentNodes = new HashSet<>(ourSubscription.getNodes());

      // toAdd is desired minus current and toRemove is current minus desired; for example, desired
      // {A,B} and current {B,C} add A and remove C.
      final Set<? extends OpcSubscriptionNode> toAdd = new HashSet<>(desiredNodes);
      toAdd.removeAll(currentNodes);

      final HashSet<? extends OpcSubscriptionNode> toRemove = new HashSet<>(currentNodes);
      toRemove.removeAll(desiredNodes);

      // Adds run before removes, and each call is skipped when its set is empty.
      if (!toAdd.isEmpty()) {
        logger.debug("Adding {} nodes to subscription '{}'", toAdd.size(), subscriptionName);
        ourSubscription.createNodes(new ArrayList<>(toAdd));
      }

      if (!toRemove.isEmpty()) {
        logger.debug("Removing {} nodes from subscription '{}'", toRemove.size(), subscriptionName);
        ourSubscription.deleteNodes(new ArrayList<>(toRemove));
      }

      if (toAdd.isEmpty() && toRemove.isEmpty()) {
        logger.trace("Node list for subscription '{}' is already up-to-date.", subscriptionName);
      }

    } catch (Exception e) {
      // A failed sync is only logged; the next change event recomputes the whole diff.
      logger.error("Failed to synchronize nodes on subscription '{}'", subscriptionName, e);
    }
  }

  private void deleteOurSubscription() {
    if (ourSubscription != null) {
      logger.info("Deleting subscription '{}' for server {}", subscriptionName, serverName);
      try {
        // Nodes are taken off the subscription before the subscription itself is deleted.
        if (!ourSubscription.getNodes().isEmpty()) {
          ourSubscription.deleteNodes(new ArrayList<>(ourSubscription.getNodes()));
        }
        context.getOpcManager().deleteSubscription(ourSubscription);
      } catch (Exception e) {
        logger.warn("Failed to delete subscription '{}'", subscriptionName, e);
      }
      // The reference and rate are reset even when deletion failed, so a later recalculation
      // creates a new subscription.
      ourSubscription = null;
      currentRate = -1;
    }
  }

  /**
   * Stops this listener and cleans up its subscription.
   */
  public void stop() {
    logger.info("Stopping listener for server {}. Cleaning up subscription.", serverName);
    // Node maps are cleared before the delete so the listener holds no mirrored nodes afterwards;
    // the external rates in subscriptions are kept.
    nodes.clear();
    nodeSubscriptions.clear();
    deleteOurSubscription();
  }
}

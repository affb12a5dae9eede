/*
 * Collects tag value updates from all servers in a bounded queue and, every 500 ms on the gateway
 * executor, sends them as protobuf payloads through SenderConnectionManager. queueUpdate is the
 * producer side; run drains everything queued, and processBatch builds one SenderPayload per
 * server name and internal flag, with updates grouped by timestamp into TagUpdateBatch entries.
 * Internal servers go out as device tags and others as connection tags, while per-name
 * SenderMetric objects count bytes sent and distinct tag IDs. One shared instance is used, and
 * setExecutionManager must be called before start or stop.
 */
package com.zentevo.deviceMirroring.sender.opcsubscription;

import com.inductiveautomation.ignition.common.execution.ExecutionManager;
import com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates;
import com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates;
import com.zentevo.deviceMirroring.proto.SenderPayload;
import com.zentevo.deviceMirroring.proto.TagUpdateBatch;
import com.zentevo.deviceMirroring.proto.TagValue;
import com.zentevo.deviceMirroring.sender.SenderConnectionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TagBatchProcessor implements Runnable {

  private final Logger logger = LoggerFactory.getLogger(getClass());
  /**
   * Not final and set after construction; both start and stop dereference it.
   */
  private ExecutionManager executionManager;

  private static final TagBatchProcessor INSTANCE = new TagBatchProcessor();

  public static TagBatchProcessor get() {
    return INSTANCE;
  }

  public void setExecutionManager(ExecutionManager executionManager) {
    this.executionManager = executionManager;
  }

  /**
   * Grouping key; the same name with a different internal flag forms a separate payload.
   */
  private record ServerKey(String serverName, boolean isInternal) {}

  /**
   * Holds at most 100000 entries; queueUpdate drops offers beyond that instead of blocking.
   */
  private final BlockingQueue<TagUpdateData> queue = new LinkedBlockingQueue<>(100000);
  private volatile boolean running = false;

  private final Map<String, SenderMetric> deviceMetrics = new ConcurrentHashMap<>();
  private final Map<String, SenderMetric> connectionMetrics = new ConcurrentHashMap<>();

  public void start() {
    // A second start while running does not register a second task.
    if (running) return;
    running = true;
    // Registered with the class name as owner, which is the key stop unregisters by.
    executionManager.registerAtFixedRate(
            getClass().getName(),
            "TagBatchProcessor",
            this,
            500,
            TimeUnit.MILLISECONDS
    );
    logger.info("TagBatchProcessor started.");
  }

  public void stop() {
    running = false;
    executionManager.unRegisterAll(getClass().getName());
    logger.info("TagBatchProcessor stopped.");
  }

  public void queueUpdate(TagUpdateData update) {
    // Updates that arrive while stopped are discarded rather than queued.
    if (!running) return;
    if (!queue.offer(update)) {
      logger.warn("Tag update queue is full! Dropping update for node {}", update.nodeId());
    }
  }

  @Override
  public void run() {
    try {
      // Returns at once when nothing is queued, so an idle run never holds an executor thread;
      // otherwise drains the rest.
      TagUpdateData firstItem = queue.poll(0, TimeUnit.MILLISECONDS);
      if (firstItem == null) return;
      List<TagUpdateData> batch = new ArrayList<>();
      batch.add(firstItem);
      // drainTo moves everything queued at this moment into the batch, so one run may send many
      // updates; later arrivals wait for the next tick.
      queue.drainTo(batch);

      if (logger.isTraceEnabled()) {
        logger.trace("Processing a batch of {} tag updates.", batch.size());
      }
      processBatch(batch);
    } catch (InterruptedException e) {
      // The interrupt flag is not restored; only this run ends.
      logger.info("TagBatchProcessor thread interrupted, shutting down.");
    } catch (Exception e) {
      logger.error("Unhandled exception in TagBatchProcessor thread.", e);
    }
  }

  private void processBatch(List<TagUpdateData> updates) {
    // Keyed by server key, then timestamp in ms, then value builders; for example, updates for one
    // server at times 10, 10 and 20 give one payload with two batches, holding two values and one.
    Map<ServerKey, Map<Long, List<TagValue.Builder>>> groupedUpdates = new HashMap<>();
    Map<ServerKey, Set<String>> batchTagNames = new HashMap<>();

    for (TagUpdateData update : updates) {
      ServerKey key = new ServerKey(update.serverName(), update.isInternalServer());

      batchTagNames.computeIfAbsent(key, k -> new HashSet<>()).add(update.nodeId());

      // Quality is narrowed from long to int for the proto value.
      TagValue.Builder tv = ProtoConverter.toTagValue(update.nodeId(), update.value(), (int) update.quality());
      groupedUpdates
              .computeIfAbsent(key, k -> new HashMap<>())
              .computeIfAbsent(update.timestamp(), t -> new ArrayList<>())
              .add(tv);
    }

    for (Map.Entry<ServerKey, Map<Long, List<TagValue.Builder>>> entry : groupedUpdates.entrySet()) {
      ServerKey key = entry.getKey();

      SenderPayload.Builder payload = SenderPayload.newBuilder();

      // The update's internal flag decides whether the server name is sent as a device name or as
      // a connection name.
      if (key.isInternal()) {
        OpcDeviceTagUpdates.Builder deviceTags = OpcDeviceTagUpdates.newBuilder()
                .setDeviceName(key.serverName());
        for (Map.Entry<Long, List<TagValue.Builder>> tsEntry : entry.getValue().entrySet()) {
          deviceTags.addBatches(TagUpdateBatch.newBuilder()
                  .setTimestampMillis(tsEntry.getKey())
                  .addAllUpdates(buildAll(tsEntry.getValue())));
        }
        payload.setDeviceTags(deviceTags);
      } else {
        OpcConnectionTagUpdates.Builder connTags = OpcConnectionTagUpdates.newBuilder()
                .setConnectionName(key.serverName());
        for (Map.Entry<Long, List<TagValue.Builder>> tsEntry : entry.getValue().entrySet()) {
          connTags.addBatches(TagUpdateBatch.newBuilder()
                  .setTimestampMillis(tsEntry.getKey())
                  .addAllUpdates(buildAll(tsEntry.getValue())));
        }
        payload.setConnectionTags(connTags);
      }

      SenderPayload payloadSend = payload.build();

      // Bytes are counted from the built payload's serialized size, before sending.
      int byteCount = payloadSend.getSerializedSize();
      // The node IDs seen for this key in this batch feed the distinct-tag count.
      Set<String> tagsInBatch = batchTagNames.getOrDefault(key, Collections.emptySet());

      if (key.isInternal()) {
        deviceMetrics.computeIfAbsent(key.serverName(), k -> new SenderMetric()).update(byteCount, tagsInBatch);
      } else {
        connectionMetrics.computeIfAbsent(key.serverName(), k -> new SenderMetric()).update(byteCount, tagsInBatch);
      }

      // Each server key is sent as its own payload, with one send call per key.
      SenderConnectionManager.get().send(payload);
    }
  }

  private List<TagValue> buildAll(List<TagValue.Builder> builders) {
    List<TagValue> list = new ArrayList<>(builders.size());
    for (TagValue.Builder b : builders) list.add(b.build());
    return list;
  }

  public Map<String, SenderMetric> getDeviceMetrics() {
    // Read-only view of the live map, whose entries keep changing as batches are processed.
    return Collections.unmodifiableMap(deviceMetrics);
  }

  public Map<String, SenderMetric> getConnectionMetrics() {
    return Collections.unmodifiableMap(connectionMetrics);
  }

  /**
   * Per-name totals: every distinct node ID ever sent and the cumulative bytes; knownTags only
   * grows.
   */
  public static class SenderMetric {
    private final Set<String> knownTags = ConcurrentHashMap.newKeySet();

    private final AtomicLong totalBytesSent = new AtomicLong(0);

    /**
     * Snapshot state for getBytesPerSecond, guarded by its synchronized lock.
     */
    private long lastCalcTotalBytes = 0;
    private long lastCalcTime = System.currentTimeMillis();
    private double currentBytesPerSec = 0;

    void update(int bytes, Set<String> newTags) {
      totalBytesSent.addAndGet(bytes);
      knownTags.addAll(newTags);
    }

    public int getTagCount() {
      // Counts every distinct node ID seen since creation, not only those in the latest batch.
      return knownTags.size();
    }

    public synchronized long getBytesPerSecond() {
      long now = System.currentTimeMillis();
      long currentTotal = totalBytesSent.get();
      long timeDelta = now - lastCalcTime;

      // Recomputes at most once per second, and calls closer together return the cached value; the
      // rate covers the span since the previous recompute, so it depends on how often it is read.
      if (timeDelta >= 1000) {
        long bytesDelta = currentTotal - lastCalcTotalBytes;
        if (bytesDelta < 0) bytesDelta = 0;

        // Example: 5000 bytes over a 2000 ms gap give 5000 / 2000 × 1000 = 2500 bytes per second.
        currentBytesPerSec = (double) bytesDelta / timeDelta * 1000.0;

        lastCalcTime = now;
        lastCalcTotalBytes = currentTotal;
      }

      return (long) currentBytesPerSec;
    }
  }
}

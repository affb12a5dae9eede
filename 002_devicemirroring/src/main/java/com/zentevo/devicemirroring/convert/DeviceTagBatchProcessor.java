/*
 * Queues OPC UA device tag updates and, on a 500 ms fixed-delay schedule, sends one payload per
 * device with its values grouped by timestamp. Per-device throughput and node counts are kept for
 * stats(), and stop() discards both the queue and those statistics.
 */
package com.zentevo.devicemirroring.convert;

import com.zentevo.devicemirroring.proto.OpcDeviceTagUpdates;
import com.zentevo.devicemirroring.proto.SenderPayload;
import com.zentevo.devicemirroring.proto.TagUpdateBatch;
import com.zentevo.devicemirroring.proto.TagValue;
import com.zentevo.devicemirroring.runtime.StreamSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Batches OPC UA device-tag updates into sender payloads.
 */
public class DeviceTagBatchProcessor {
    private static final int MAX_QUEUE_SIZE = 100_000;
    private static final long FLUSH_INTERVAL_MILLIS = 500L;

    private final Logger logger = LoggerFactory.getLogger("com.zentevo.devicemirroring.tags.DeviceTagBatchProcessor");
    private final ScheduledExecutorService executor;
    private final Consumer<SenderPayload> sender;
    /**
     * The handoff point between enqueue() callers and the scheduler thread that runs flush().
     */
    private final BlockingQueue<DeviceTagUpdate> queue = new LinkedBlockingQueue<>(MAX_QUEUE_SIZE);
    /**
     * An entry appears on the first payload sent for a device and stays until stop().
     */
    private final ConcurrentMap<String, ThroughputTracker> statsByDevice = new ConcurrentHashMap<>();

    private volatile ScheduledFuture<?> flushTask;
    private volatile boolean running;

    public DeviceTagBatchProcessor(ScheduledExecutorService executor, Consumer<SenderPayload> sender) {
        this.executor = executor;
        this.sender = sender;
    }

    /**
     * Synchronized with stop(), so concurrent calls cannot schedule two flush tasks; a repeat call
     * while running does nothing.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        flushTask = executor.scheduleWithFixedDelay(
                this::flush,
                FLUSH_INTERVAL_MILLIS,
                FLUSH_INTERVAL_MILLIS,
                TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        running = false;

        if (flushTask != null) {
            flushTask.cancel(false);
            flushTask = null;
        }

        // Pending updates are discarded, not sent.
        queue.clear();
        statsByDevice.clear();
    }

    /**
     * Before start() or after stop(), updates are dropped without a warning.
     */
    public void enqueue(DeviceTagUpdate update) {
        if (!running || update == null) {
            return;
        }

        if (!queue.offer(update)) {
            logger.warn("Dropping mirrored device tag update for '{}' because the batch queue is full.", update.deviceName());
        }
    }

    /**
     * Each call builds a new read-only snapshot and may also advance every tracker's rate sample.
     */
    public Map<String, StreamSummary> stats() {
        TreeMap<String, StreamSummary> snapshot = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        statsByDevice.forEach((deviceName, tracker) -> snapshot.put(deviceName, tracker.summary(deviceName)));
        return Collections.unmodifiableSortedMap(snapshot);
    }

    private void flush() {
        // Skips a run that was already queued when stop() was called.
        if (!running) {
            return;
        }

        DeviceTagUpdate first = queue.poll();
        if (first == null) {
            return;
        }

        List<DeviceTagUpdate> drained = new ArrayList<>();
        drained.add(first);
        // drainTo takes what is queued now without blocking; updates offered meanwhile wait for
        // the next flush.
        queue.drainTo(drained);
        // Caught here: an exception escaping a fixed-delay task would cancel every later flush.
        try {
            sendBatches(drained);
        } catch (Exception e) {
            logger.warn("Unable to send mirrored device tag updates.", e);
        }
    }

    /**
     * Builds, per device, a map from timestamp to converted values. Three updates for device d1 at
     * times 5, 5 and 7 yield one payload with a two-value batch at 5 and a one-value batch at 7.
     */
    private void sendBatches(List<DeviceTagUpdate> updates) {
        Map<String, Map<Long, List<TagValue>>> byDeviceThenTimestamp = new HashMap<>();
        // Collected separately so each tracker learns which nodes were active without reading the
        // converted messages.
        Map<String, Set<String>> nodeIdsByDevice = new HashMap<>();

        for (DeviceTagUpdate update : updates) {
            byDeviceThenTimestamp
                    .computeIfAbsent(update.deviceName(), ignored -> new HashMap<>())
                    .computeIfAbsent(update.timestampMillis(), ignored -> new ArrayList<>())
                    .add(ProtoVariantConverter.toTagValue(
                            update.nodeId(),
                            update.value(),
                            update.quality()));

            nodeIdsByDevice
                    .computeIfAbsent(update.deviceName(), ignored -> new HashSet<>())
                    .add(update.nodeId());
        }

        for (Map.Entry<String, Map<Long, List<TagValue>>> deviceEntry : byDeviceThenTimestamp.entrySet()) {
            String deviceName = deviceEntry.getKey();
            OpcDeviceTagUpdates.Builder tagUpdates = OpcDeviceTagUpdates.newBuilder()
                    .setDeviceName(deviceName);

            for (Map.Entry<Long, List<TagValue>> timestampEntry : deviceEntry.getValue().entrySet()) {
                tagUpdates.addBatches(TagUpdateBatch.newBuilder()
                        .setTimestampMillis(timestampEntry.getKey())
                        .addAllUpdates(timestampEntry.getValue())
                        .build());
            }

            SenderPayload payload = SenderPayload.newBuilder()
                    .setDeviceTags(tagUpdates.build())
                    .build();
            sender.accept(payload);

            // Measured on the whole SenderPayload after it has been handed to the sender.
            int payloadSize = payload.getSerializedSize();
            // The default is never used in practice, since both maps are filled from the same
            // updates.
            Set<String> nodeIds = nodeIdsByDevice.getOrDefault(deviceName, Set.of());
            statsByDevice
                    .computeIfAbsent(deviceName, ignored -> new ThroughputTracker())
                    .record(payloadSize, nodeIds);
        }
    }

    /**
     * Written by the flush thread through record() and read by stats() callers through summary().
     */
    private static final class ThroughputTracker {
        private final Set<String> nodeIds = ConcurrentHashMap.newKeySet();
        private final AtomicLong bytes = new AtomicLong();
        private volatile long lastBytes;
        /**
         * Starts when the tracker is created, just before its first record(), so the first rate
         * spans the time since then.
         */
        private volatile long lastSampleMillis = System.currentTimeMillis();
        private volatile double bytesPerSecond;

        /**
         * Uses the atomic counter and concurrent set rather than the tracker lock, so summary()
         * may see bytes and node ids from slightly different moments.
         */
        void record(int payloadBytes, Set<String> activeNodeIds) {
            bytes.addAndGet(payloadBytes);
            nodeIds.addAll(activeNodeIds);
        }

        synchronized StreamSummary summary(String deviceName) {
            long now = System.currentTimeMillis();
            long totalBytes = bytes.get();
            long elapsedMillis = now - lastSampleMillis;

            if (elapsedMillis >= 1_000L) {
                // Divides bytes added since the last sample by the elapsed milliseconds and scales
                // to seconds; 500 bytes over 2000 ms gives 250 bytes per second.
                bytesPerSecond = (Math.max(0L, totalBytes - lastBytes) / (double) elapsedMillis) * 1_000D;
                lastBytes = totalBytes;
                lastSampleMillis = now;
            }

            // The rate is truncated to a whole number, and the node count covers every distinct
            // node id recorded since the tracker was created.
            return new StreamSummary(
                    deviceName,
                    (long) bytesPerSecond,
                    nodeIds.size());
        }
    }
}

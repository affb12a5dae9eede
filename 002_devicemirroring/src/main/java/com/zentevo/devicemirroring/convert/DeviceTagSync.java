/*
 * Registers a single change listener on the gateway's internal OPC UA server so that device tag
 * changes reach the batch processor's enqueue method. start always tears down the current listener
 * first. Then, if sending and device mirroring are on and the internal server is found, it
 * registers a new one built with the current settings, and stop unregisters it. serverName and
 * listener are volatile so snapshots can read them without the lock.
 */
package com.zentevo.devicemirroring.convert;

import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.zentevo.devicemirroring.config.MirroringSettings;
import com.zentevo.devicemirroring.runtime.TagSnapshot;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subscribes to Ignition's internal OPC UA server and forwards device-backed
 * tag changes to the device tag batch processor.
 */
public class DeviceTagSync {
    private static final Set<String> INTERNAL_SERVER_NAMES = Set.of(
            "Ignition OPC-UA Server",
            "Ignition OPC UA Server");

    private final Logger logger = LoggerFactory.getLogger("com.zentevo.devicemirroring.tags.DeviceTagSyncManager");
    private final GatewayContext context;
    private final DeviceTagBatchProcessor batchProcessor;

    private volatile String serverName;
    private volatile DeviceListener listener;

    public DeviceTagSync(GatewayContext context, DeviceTagBatchProcessor batchProcessor) {
        this.context = Objects.requireNonNull(context, "gatewayContext");
        this.batchProcessor = Objects.requireNonNull(batchProcessor, "batchProcessor");
    }

    public synchronized void start(MirroringSettings settings) {
        // Stopping first makes every start a full rebuild, so a new listener picks up changed
        // settings.
        stop();

        MirroringSettings effectiveSettings = settings == null ? MirroringSettings.DEFAULT : settings;
        if (!effectiveSettings.isSending() || !effectiveSettings.isEnableOpcUaDevices()) {
            return;
        }

        String internalServerName = findInternalServer();
        if (internalServerName.isBlank()) {
            logger.warn("Unable to locate Ignition's internal OPC UA server. Mirrored device tag sync is disabled.");
            return;
        }

        DeviceListener newListener = new DeviceListener(
                context,
                internalServerName,
                effectiveSettings,
                batchProcessor::enqueue);

        // The fields are set only after registration succeeds, so if it throws, the sync stays
        // stopped.
        context.getOpcManager().getSubscriptionModel().addModelChangeListener(internalServerName, newListener);
        this.serverName = internalServerName;
        this.listener = newListener;
    }

    public synchronized void stop() {
        DeviceListener currentListener = listener;
        String currentServerName = serverName;
        // Fields are cleared before unregistering, so snapshots returns an empty list from this
        // point on.
        listener = null;
        serverName = null;

        if (currentListener == null || currentServerName == null || currentServerName.isBlank()) {
            return;
        }

        context.getOpcManager().getSubscriptionModel().removeModelChangeListener(currentServerName, currentListener);
        currentListener.stop();
    }

    public List<TagSnapshot> snapshots(String deviceName) {
        DeviceListener currentListener = listener;
        return currentListener == null ? List.of() : currentListener.snapshots(deviceName);
    }

    private String findInternalServer() {
        // Returns the first name that resolves to a connection. Lookups that throw count as not
        // found, and an empty string means neither name exists.
        for (String candidate : INTERNAL_SERVER_NAMES) {
            try {
                if (context.getOpcManager().getConnection(candidate) != null) {
                    return candidate;
                }
            } catch (Exception ignored) {
                // Continue until we find a connection with the name that exists on this gateway.
            }
        }

        return "";
    }
}

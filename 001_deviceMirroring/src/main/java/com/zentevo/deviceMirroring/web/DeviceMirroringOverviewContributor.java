/*
 * Supplies the gateway status overview with one device mirroring connections tile, choosing
 * between a receiver view and a sender view from the role stored in the persisted settings record.
 * getConnectionsEntries loads that record, then getReceivingEntry or getSendingEntry polls the
 * matching singleton connection manager. The chosen method turns the manager's state into an icon
 * plus a sequence of InfoLine rows. Both tiles link to the same status page and end with a
 * throughput figure formatted by formatThroughput.
 */
package com.zentevo.deviceMirroring.web;

import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.web.pages.status.overviewmeta.ConnectionsEntry;
import com.inductiveautomation.ignition.gateway.web.pages.status.overviewmeta.InfoLine;
import com.inductiveautomation.ignition.gateway.web.pages.status.overviewmeta.OverviewContributor;
import com.zentevo.deviceMirroring.receiver.ReceiverConnectionManager;
import com.zentevo.deviceMirroring.records.DeviceMirroringSettingsRecord;
import com.zentevo.deviceMirroring.records.MirroringRole;
import com.zentevo.deviceMirroring.sender.SenderConnectionManager;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMirroringOverviewContributor implements OverviewContributor {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Every tile links to this page, whichever role is active and whatever its state.
     */
    private static final String STATUS_PAGE_PATH = "/web/status/con.devicemirroringpage";

    private GatewayContext gatewayContext;

    public DeviceMirroringOverviewContributor(GatewayContext gatewayContext) {
        this.gatewayContext = gatewayContext;
    }

    @Override
    public Iterable<ConnectionsEntry> getConnectionsEntries(GatewayContext context) {
        DeviceMirroringSettingsRecord settings;
        try {
            // The settings live in a single record looked up by id 0; any exception from the
            // lookup is logged and yields an empty list, so the overview shows no mirroring tile
            // instead of failing.
            settings = context.getPersistenceInterface().find(DeviceMirroringSettingsRecord.META, 0L);
        } catch (Exception e) {
            logger.error("Error retrieving DeviceMirroringSettingsRecord for Overview.", e);
            return Collections.emptyList();
        }

        MirroringRole currentRole = settings.getMirroringRole();

        // Only the Receiving role selects the receiver tile; every other role value, including
        // null, falls through to the sender tile.
        if (currentRole == MirroringRole.Receiving) {
            return Collections.singletonList(getReceivingEntry());
        } else {
            return Collections.singletonList(getSendingEntry());
        }
    }

    /**
     * The icon has three states: NOK when the manager is not accepting, Waiting when it is
     * accepting but holds no approved connection, and OK when an approved connection is present.
     */
    private ConnectionsEntry getReceivingEntry() {        
        ReceiverConnectionManager manager = ReceiverConnectionManager.get();

        boolean isListening = manager.isAccepting();
        ConnectionsEntry connEntry = null;

        if (isListening) {
            if (manager.getApprovedConnection().orElse(null) != null) {
                connEntry = new ConnectionsEntry(
                    "Device Mirroring - Receiver",
                    STATUS_PAGE_PATH,
                    "/res/devicemirroring/img/ReceivingOK.png"
                );
            } else {
                connEntry = new ConnectionsEntry(
                    "Device Mirroring - Receiver",
                    STATUS_PAGE_PATH,
                    "/res/devicemirroring/img/ReceivingWaiting.png"
                );
            }
        } else {
            connEntry = new ConnectionsEntry(
                "Device Mirroring - Receiver",
                STATUS_PAGE_PATH,
                "/res/devicemirroring/img/ReceivingNOK.png"
            );
        }

        // Read in every case but shown only in the branch that is listening without an approved
        // sender.
        int pendingConnections = manager.getPendingConnections().size();

        // Add status information
        if (isListening) {
            connEntry.addLine(new InfoLine("*WebSocket Status*", false));

            if (manager.getApprovedConnection().orElse(null) != null) {
                connEntry.addLine(new InfoLine("Sender connected", false));

                // Add latency for approved connection, once it is known
                if (manager.getApprovedLatencyMillis() >= 0) {
                    connEntry.addLine(new InfoLine("*Latency*", false));
                    // A value of 12 renders as "~ *12* ms"; any negative value skips both latency
                    // rows.
                    connEntry.addLine(new InfoLine(String.format("~ *%d* ms", manager.getApprovedLatencyMillis()), false));
                }
            } else {
                connEntry.addLine(new InfoLine("Listening", false));
                connEntry.addLine(new InfoLine(String.format("*%d* Connections Pending", pendingConnections), false));
            }
        } else {
            connEntry.addLine(new InfoLine("*WebSocket Status*", false));
            // In this class the second InfoLine argument is true only on lines reporting a
            // stopped, not-connected or unapproved state.
            connEntry.addLine(new InfoLine("Stopped", true));
        }

        // Receiver metrics
        connEntry.addLine(new InfoLine("*Data received*", false));

        // Data received from the sender
        String formattedRate = formatThroughput(manager.getReceiverBytesSum());

        // The total from getReceiverBytesSum goes through formatThroughput, which treats it as
        // bytes per second; for example, 2048 shows as *2.00 KB/s*.
        connEntry.addLine(new InfoLine("*" + formattedRate + "*", false));
        
        return connEntry;
    }

    /**
     * Each manager getter is read once into a local, so the icon, status text and extra rows all
     * come from the same set of readings.
     */
    private ConnectionsEntry getSendingEntry() {
        ConnectionsEntry connEntry = null;
        SenderConnectionManager manager = SenderConnectionManager.get();
        boolean isConnecting = manager.isConnecting();
        boolean isConnected = manager.isConnected();
        boolean isApproved = manager.isApproved();
        long latencyMs = manager.getLatencyMillis();
        long bytesSent = manager.getSenderBytesSum();

        // Determine status
        String status;
        // The icon depends only on isConnected, so a sender that is still connecting gets the NOK
        // icon unless isConnected already reports true.
        if (isConnected) {
            connEntry = new ConnectionsEntry(
                "Device Mirroring - Sender",
                STATUS_PAGE_PATH,
                "/res/devicemirroring/img/SendingOK.png"
            );
        } else {
            connEntry = new ConnectionsEntry(
                "Device Mirroring - Sender",
                STATUS_PAGE_PATH,
                "/res/devicemirroring/img/SendingNOK.png"
            );
        }
        
        // Connecting is checked first and wins over connected; a connected sender is then split by
        // approval, so connected but unapproved gives "Connected".
        if(isConnecting) {
            status = "Connecting...";
        } else if(isConnected) {
            if(!isApproved) {
                status = "Connected";
            } else {  
                status = "Connected & Approved";
            }
        } else {
            status = "Disconnected";
        }

        // Add status information
        connEntry.addLine(new InfoLine("*WebSocket Status*", false));
        // The flag follows !isConnected, not the chosen status text.
        connEntry.addLine(new InfoLine(status, !isConnected));
        // This row appears whenever the sender is unapproved, including while it is disconnected.
        if(!isApproved) {
            connEntry.addLine(new InfoLine("*Connection Approved*", false));
            connEntry.addLine(new InfoLine("No", true));
        }
        // Latency rows need both approval and a value of zero or more.
        if(isApproved && latencyMs >= 0) {
            connEntry.addLine(new InfoLine("*Latency*", false));
            connEntry.addLine(new InfoLine(String.format("~ *%d* ms", latencyMs), false));
        }

        connEntry.addLine(new InfoLine("*Data Sent*", false));

        String formattedRate = formatThroughput(bytesSent);

        connEntry.addLine(new InfoLine("*" + formattedRate + "*", false));

        return connEntry;
    }
    
    // --- HELPERS ---

    private String formatThroughput(long bytesPerSecond) {
        // Units step by 1024, and values below 1024, negatives included, print as whole bytes.
        // Larger values get two decimals: 1536 gives 1.50 KB/s and 3145728 gives 3.00 MB/s.
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + " B/s";
        } else if (bytesPerSecond < 1024 * 1024) {
            return String.format("%.2f KB/s", bytesPerSecond / 1024.0);
        } else if (bytesPerSecond < 1024 * 1024 * 1024) {
            return String.format("%.2f MB/s", bytesPerSecond / (1024.0 * 1024));
        } else {
            // Anything from 1073741824 bytes upward is shown in GB/s, the largest unit offered.
            return String.format("%.2f GB/s", bytesPerSecond / (1024.0 * 1024 * 1024));
        }
    }

}

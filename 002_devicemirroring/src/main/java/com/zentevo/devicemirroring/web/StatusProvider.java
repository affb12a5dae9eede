package com.zentevo.devicemirroring.web;

import com.zentevo.devicemirroring.config.ApprovedSender;
import com.zentevo.devicemirroring.config.MirroringConfigManager;
import com.zentevo.devicemirroring.runtime.ConnectionIdentity;
import com.zentevo.devicemirroring.runtime.ConnectionStatus;
import com.zentevo.devicemirroring.runtime.DeviceMirroringRuntimeManager;
import com.zentevo.devicemirroring.runtime.PeerInfo;
import com.zentevo.devicemirroring.runtime.StreamSummary;
import com.zentevo.devicemirroring.runtime.TagSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Builds the bodies of the GET status routes from the settings and the runtime manager, in the
 * JSON shape the status page has always read: role; sender gaugeData and connection; receiver
 * gaugeData, pendingConnections and approvedConnections; name/bytesPerSec/tagCount/status lists;
 * node lists of path/value/lastTimestamp/status.
 */
public class StatusProvider {

    private final MirroringConfigManager settings;
    private final DeviceMirroringRuntimeManager runtime;

    public StatusProvider(MirroringConfigManager settings, DeviceMirroringRuntimeManager runtime) {
        this.settings = settings;
        this.runtime = runtime;
    }

    public Map<String, Object> getRole() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("role", settings.getCurrentRole().toString());
        return body;
    }

    public Map<String, Object> getSenderStatus() {
        ConnectionStatus snapshot = runtime.getSenderStatus();
        Map<String, Object> connection = new LinkedHashMap<>();
        connection.put("host", snapshot.host());
        connection.put("port", snapshot.port());
        connection.put("status", snapshot.status());
        // The detail is reported as the error only when the connection failed or waits to retry.
        connection.put("error", "Error".equals(snapshot.status()) || snapshot.reconnectScheduled() ? snapshot.detail() : "");

        Map<String, Object> body = new LinkedHashMap<>();
        body.put("gaugeData", gaugeData(
                sumBytes(runtime.getDeviceEntries()) + sumBytes(runtime.getConnectionEntries()),
                snapshot.latencyMillis()));
        body.put("connection", connection);
        return body;
    }

    public List<StreamSummary> getSenderDevices() {
        return runtime.getDeviceEntries();
    }

    public List<TagSnapshot> getSenderDeviceNodes(String deviceName) {
        return isBlank(deviceName) ? List.of() : runtime.getDeviceTags(deviceName);
    }

    public List<StreamSummary> getSenderConnections() {
        return runtime.getConnectionEntries();
    }

    public List<TagSnapshot> getSenderConnectionNodes(String connectionName) {
        return isBlank(connectionName) ? List.of() : runtime.getConnectionTags(connectionName);
    }

    /**
     * Approved senders are listed from the approved-sender resources; the one that is connected
     * now reads "Connected" with its origin, every other one "Offline".
     */
    public Map<String, Object> getReceiverStatus() {
        Optional<PeerInfo> peer = runtime.getPeer();
        List<Map<String, Object>> approvedConnections = new ArrayList<>();
        for (ApprovedSender approvedSender : settings.getApprovedSenders().values()) {
            boolean connected = peer.isPresent() && peer.get().systemId().equals(approvedSender.getSystemId());
            Map<String, Object> approved = new LinkedHashMap<>();
            approved.put("systemId", approvedSender.getSystemId());
            approved.put("gatewayName", approvedSender.getGatewayName());
            approved.put("firstApproved", approvedSender.getFirstApproved());
            approved.put("status", connected ? "Connected" : "Offline");
            approved.put("originConnection", connected ? peer.get().originConnection() : "");
            approvedConnections.add(approved);
        }

        List<ConnectionIdentity> pendingConnections = runtime.getPendingConnections();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("gaugeData", gaugeData(
                sumBytes(runtime.getMirroredDevices()) + sumBytes(runtime.getMirroredConnections()),
                peer.map(PeerInfo::latencyMillis).orElse(-1L)));
        body.put("pendingConnections", pendingConnections);
        body.put("approvedConnections", approvedConnections);
        return body;
    }

    public List<StreamSummary> getReceiverDevices() {
        return runtime.getMirroredDevices();
    }

    public List<TagSnapshot> getReceiverDeviceNodes(String deviceName) {
        return isBlank(deviceName) ? List.of() : runtime.getMirroredDeviceTags(deviceName);
    }

    public List<StreamSummary> getReceiverConnections() {
        return runtime.getMirroredConnections();
    }

    public List<TagSnapshot> getReceiverConnectionNodes(String connectionName) {
        return isBlank(connectionName) ? List.of() : runtime.getMirroredConnectionTags(connectionName);
    }

    private static Map<String, Object> gaugeData(long bytesPerSec, long latency) {
        Map<String, Object> gaugeData = new LinkedHashMap<>();
        gaugeData.put("bytesPerSec", bytesPerSec);
        gaugeData.put("latency", latency);
        return gaugeData;
    }

    private static long sumBytes(List<StreamSummary> summaries) {
        return summaries.stream().mapToLong(StreamSummary::bytesPerSec).sum();
    }

    private static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }
}

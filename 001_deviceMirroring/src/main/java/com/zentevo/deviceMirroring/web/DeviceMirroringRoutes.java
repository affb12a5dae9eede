/*
 * Exposes device mirroring status and control as JSON over gateway HTTP routes. mountRoutes
 * registers status routes gated by the status section and POST actions gated by the config
 * section. Each handler reads the sender or receiver manager, TagBatchProcessor, the virtual
 * device type or the OPC server manager, and converts their state into a JSONObject or JSONArray
 * result. The two connection-manager singletons are captured once in fields and shared by all
 * handlers, while the other sources are looked up on each request. The reset actions end by
 * sending a sync request.
 */
package com.zentevo.deviceMirroring.web;

import com.inductiveautomation.ignition.gateway.dataroutes.HttpMethod;
import com.inductiveautomation.ignition.gateway.dataroutes.RequestContext;
import com.inductiveautomation.ignition.gateway.dataroutes.RouteGroup;
import com.inductiveautomation.ignition.gateway.dataroutes.WicketAccessControl;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.zentevo.deviceMirroring.GatewayHook;
import com.zentevo.deviceMirroring.proto.OpcConnectionRemove;
import com.zentevo.deviceMirroring.proto.OpcDeviceRemove;
import com.zentevo.deviceMirroring.proto.SyncRequest;
import com.zentevo.deviceMirroring.receiver.ReceiverConnectionManager;
import com.zentevo.deviceMirroring.receiver.device.ZentevoVirtualMirroredDevice;
import com.zentevo.deviceMirroring.receiver.device.ZentevoVirtualMirroredDeviceType;
import com.zentevo.deviceMirroring.receiver.helpers.PendingConnection;
import com.zentevo.deviceMirroring.receiver.helpers.PersistentSenderStatus;
import com.zentevo.deviceMirroring.receiver.opcconnection.MirroredOpcUaServer;
import com.zentevo.deviceMirroring.receiver.opcconnection.ReceiverOpcServerManager;
import com.zentevo.deviceMirroring.sender.SenderConnectionManager;
import com.zentevo.deviceMirroring.sender.opcsubscription.TagBatchProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMirroringRoutes {

    GatewayContext context;
    GatewayHook hook;
    /**
     * Fetched once when the instance is built; every handler then uses these instances rather than
     * calling get() again.
     */
    SenderConnectionManager senderConnectionManager = SenderConnectionManager.get();
    ReceiverConnectionManager receiverConnectionManager = ReceiverConnectionManager.get();
                
    public DeviceMirroringRoutes(GatewayContext context, GatewayHook hook) {
        this.context = context;
        this.hook = hook;
    }

    /**
     * All twelve routes produce application/json. The seven status routes set no HTTP method and
     * need status-section access, while the five actions are POST only and need config-section
     * access.
     */
    public void mountRoutes(RouteGroup routes) {
        routes.newRoute("/status/role")
            .handler(this::getRole)
            .type("application/json")
            .restrict(WicketAccessControl.STATUS_SECTION)
            .mount();

        routes.newRoute("/status/sender")
            .handler(this::getSender)
            .type("application/json")
            .restrict(WicketAccessControl.STATUS_SECTION)
            .mount();

        routes.newRoute("/status/sender/devices")
            .handler(this::getSenderDevicesList)
            .type("application/json")
            .restrict(WicketAccessControl.STATUS_SECTION)
            .mount();

        routes.newRoute("/status/sender/connections")
            .handler(this::getSenderConnectionList)
            .type("application/json")
            .restrict(WicketAccessControl.STATUS_SECTION)
            .mount();

        routes.newRoute("/status/receiver")
            .handler(this::getReceiver)
            .type("application/json")
            .restrict(WicketAccessControl.STATUS_SECTION)
            .mount();

        routes.newRoute("/status/receiver/devices")
            .handler(this::getReceiverDevicesList)
            .type("application/json")
            .restrict(WicketAccessControl.STATUS_SECTION)
            .mount();

        routes.newRoute("/status/receiver/connections")
            .handler(this::getReceiverConnectionList)
            .type("application/json")
            .restrict(WicketAccessControl.STATUS_SECTION)
            .mount();

        // The systemId request parameter is read on each request and handed straight to
        // approveConnection.
        routes.newRoute("/status/receiver/approve")
            .handler((req, res) -> approveConnection(req, res, req.getParameter("systemId")))
            .type("application/json")
            .method(HttpMethod.POST)
            .restrict(WicketAccessControl.CONFIG_SECTION)
            .mount();

        // Decline and revoke share declineConnection and the same rejection call; the boolean only
        // picks the status label in the reply.
        routes.newRoute("/status/receiver/decline")
            .handler((req, res) -> declineConnection(req, res, req.getParameter("systemId"), true))
            .type("application/json")
            .method(HttpMethod.POST)
            .restrict(WicketAccessControl.CONFIG_SECTION)
            .mount();

        // Passing false makes the reply read "revoked" rather than "declined".
        routes.newRoute("/status/receiver/revoke")
            .handler((req, res) -> declineConnection(req, res, req.getParameter("systemId"), false))
            .type("application/json")
            .method(HttpMethod.POST)
            .restrict(WicketAccessControl.CONFIG_SECTION)
            .mount();

        // The connectionName parameter is optional; resetOpcConnections decides between resetting
        // all connections or one.
        routes.newRoute("/status/receiver/reset/connections")
            .handler((req, res) -> resetOpcConnections(req, res, req.getParameter("connectionName")))
            .type("application/json")
            .method(HttpMethod.POST)
            .restrict(WicketAccessControl.CONFIG_SECTION)
            .mount();

        routes.newRoute("/status/receiver/reset/devices")
            .handler((req, res) -> resetDevices(req, res, req.getParameter("deviceName")))
            .type("application/json")
            .method(HttpMethod.POST)
            .restrict(WicketAccessControl.CONFIG_SECTION)
            .mount();
    }

    /**
     * Returns an object with a role key taken from the hook's role; any exception while reading
     * it, such as a null role, yields an error key instead.
     */
    public JSONObject getRole(RequestContext requestContext, HttpServletResponse httpServletResponse) throws JSONException {
        JSONObject role = new JSONObject();
        try {
            role.put("role", this.hook.role.toString());
        } catch (Exception e) {
            role.put("error", "Could not determine module role.");
        }
        return role;
    }

    public JSONObject getSender(RequestContext requestContext, HttpServletResponse httpServletResponse) throws JSONException {

        String status;
        // Connecting is checked first, so it hides the other states. After it, connected and
        // approved maps to Approved, connected but unapproved to Waiting, and anything else to
        // Disconnected.
        if(senderConnectionManager.isConnecting()) {
            status = "Connecting";
        } else if(senderConnectionManager.isConnected()) {
            if(senderConnectionManager.isApproved()) {
                status = "Approved";
            } else {  
                status = "Waiting";
            }
        } else {
            status = "Disconnected";
        }

        JSONObject sender = new JSONObject();
        try {
            // gaugeData carries the raw byte sum and latency without unit formatting, and the
            // latency is passed through even when negative.
            sender.put("gaugeData", new JSONObject()
                .put("bytesPerSec", senderConnectionManager.getSenderBytesSum())
                .put("latency", senderConnectionManager.getLatencyMillis())
            );
            // The error field is always an empty string when this object is built without an
            // exception.
            sender.put("connection", new JSONObject()
                .put("host", senderConnectionManager.getCurrentHost())
                .put("port", senderConnectionManager.getCurrentPort())
                .put("status", status)
                .put("error", "")
            );
        } catch (Exception e) {
            // On any exception, keys already put stay in the object and an error key is added
            // beside them.
            sender.put("error", "Could not determine module role.");
        }
        return sender;
    }

    public JSONObject getReceiver(RequestContext requestContext, HttpServletResponse httpServletResponse) throws JSONException {
        JSONObject receiver = new JSONObject();
        try {
            receiver.put("gaugeData", new JSONObject()
                .put("bytesPerSec", receiverConnectionManager.getReceiverBytesSum())
                .put("latency", receiverConnectionManager.getApprovedLatencyMillis())
            );
            // The array is stored first and then fetched back by key for each pending connection,
            // so every entry is appended to the stored array.
            receiver.put("pendingConnections", new JSONArray());
            for(PendingConnection pendingConnection : receiverConnectionManager.getPendingConnections()) {
                JSONObject pending = new JSONObject();
                pending.put("systemId", pendingConnection.getSystemId());
                pending.put("gatewayName", pendingConnection.getGatewayName());
                pending.put("originConnection", pendingConnection.getOriginHost());
                receiver.getJSONArray("pendingConnections").put(pending);
            }

            receiver.put("approvedConnections", new JSONArray());

            // Approved senders come from the persistent statuses, and each entry adds
            // first-approval time and status to the id, name and origin.
            for(PersistentSenderStatus approvedConnection : receiverConnectionManager.getPersistentSenderStatuses()) {
                JSONObject approved = new JSONObject();
                approved.put("systemId", approvedConnection.getSystemId());
                approved.put("gatewayName", approvedConnection.getGatewayName());
                approved.put("firstApproved", approvedConnection.getFirstApproved());
                approved.put("status", approvedConnection.getStatus());
                approved.put("originConnection", approvedConnection.getOrigin());
                receiver.getJSONArray("approvedConnections").put(approved);
            }

        } catch (Exception e) {
            receiver.put("error", "Could not determine module role.");
        }
        return receiver;
    }

    public JSONObject approveConnection(
        RequestContext requestContext,
        HttpServletResponse httpServletResponse,
        String systemId) throws JSONException {

        JSONObject approved = new JSONObject();

        // The boolean from the manager decides the reply: true gives status "approved" with the
        // id, false gives only an error key.
        if(receiverConnectionManager.approveConnection(systemId)) {
            approved.put("status", "approved");
            approved.put("systemId", systemId);
        } else {
            approved.put("error", "System ID not found in pending connections");
        }

        return approved;
    }
    
    public JSONObject declineConnection(
        RequestContext requestContext,
        HttpServletResponse httpServletResponse,
        String systemId,
        boolean decline) throws JSONException {

        JSONObject declined = new JSONObject();
        
        // Both routes reject with the reason "Declined". When the rejection returns false nothing
        // is added and an empty object comes back, with no error key, unlike approveConnection.
        if(receiverConnectionManager.rejectConnection(systemId, "Declined")) {
            if(decline) {
                declined.put("status", "declined");
            } else {
                declined.put("status", "revoked");
            }
            declined.put("systemId", systemId);
        }
        return declined;
    }

    /**
     * The four list handlers each return an array of objects with name, bytesPerSec and tagCount,
     * and an empty source gives an empty array.
     */
    public JSONArray getSenderDevicesList(RequestContext requestContext, HttpServletResponse httpServletResponse) throws JSONException {
        JSONArray senders = new JSONArray();
        Map<String, TagBatchProcessor.SenderMetric> devices = TagBatchProcessor.get().getDeviceMetrics();
        for (Map.Entry<String, TagBatchProcessor.SenderMetric> entry : devices.entrySet()) {
            senders.put(new JSONObject()
                .put("name", entry.getKey())
                .put("bytesPerSec", entry.getValue().getBytesPerSecond())
                .put("tagCount", entry.getValue().getTagCount())
            );
        }
        return senders;
    }

    public JSONArray getSenderConnectionList(RequestContext requestContext, HttpServletResponse httpServletResponse) throws JSONException {
        JSONArray senders = new JSONArray();
        // Same object shape as the device list, but keyed by OPC connection name.
        Map<String, TagBatchProcessor.SenderMetric> opcConnections = TagBatchProcessor.get().getConnectionMetrics();
        for (Map.Entry<String, TagBatchProcessor.SenderMetric> entry : opcConnections.entrySet()) {
            senders.put(new JSONObject()
                .put("name", entry.getKey())
                .put("bytesPerSec", entry.getValue().getBytesPerSecond())
                .put("tagCount", entry.getValue().getTagCount())
            );
        }
        return senders;
    }

    public JSONArray getReceiverDevicesList(RequestContext requestContext, HttpServletResponse httpServletResponse) throws JSONException {
        JSONArray senders = new JSONArray();
        // Receiver devices are read directly from the allDevices map on the device type's
        // INSTANCE, with the map key used as the name.
        Map<String, ZentevoVirtualMirroredDevice> deviceMap = ZentevoVirtualMirroredDeviceType.INSTANCE.allDevices;
        for (Map.Entry<String, ZentevoVirtualMirroredDevice> entry : deviceMap.entrySet()) {
            senders.put(new JSONObject()
                .put("name", entry.getKey())
                .put("bytesPerSec", entry.getValue().getBytesPerSecond())
                .put("tagCount", entry.getValue().getTagCount())
            );
        }
        return senders;
    }

    public JSONArray getReceiverConnectionList(RequestContext requestContext, HttpServletResponse httpServletResponse) throws JSONException {
        JSONArray senders = new JSONArray();
        // Here the name comes from each server object instead of a map key.
        Collection<MirroredOpcUaServer> opcConnections = ReceiverOpcServerManager.get().getAllServers();
        for (MirroredOpcUaServer opcConnection : opcConnections) {
            senders.put(new JSONObject()
                .put("name", opcConnection.getServerName())
                .put("bytesPerSec", opcConnection.getBytesPerSecond())
                .put("tagCount", opcConnection.getTagCount())
            );
        }
        return senders;
    }

    public JSONObject resetOpcConnections(RequestContext requestContext, HttpServletResponse httpServletResponse, String connectionName) {
        JSONObject reset = new JSONObject();
        ReceiverOpcServerManager opcServerManager = ReceiverOpcServerManager.get();
        // A null connectionName shuts down every server. Otherwise a one-field OpcConnectionRemove
        // message is built and passed to handleConnectionRemove.
        if(connectionName == null) {
            opcServerManager.shutdownAllServers();
        } else {
            opcServerManager.handleConnectionRemove(
                OpcConnectionRemove.newBuilder().setConnectionName(connectionName).build()
            );
        }
        // A full connection sync is requested after either branch, and the reply is always an
        // empty JSON object.
        receiverConnectionManager.sendSyncRequest(SyncRequest.SyncType.ALL_CONNECTIONS);
        return reset;
    }

    public JSONObject resetDevices(RequestContext requestContext, HttpServletResponse httpServletResponse, String deviceName) {
        JSONObject reset = new JSONObject();
        // A null deviceName removes every device and a given name removes only that one; both
        // paths build an OpcDeviceRemove message for handleDeviceRemove.
        if(deviceName == null) {
            // copy the device names first so the map is not iterated while devices are removed
            List<String> devices = new ArrayList<String>(ZentevoVirtualMirroredDeviceType.INSTANCE.allDevices.keySet());
            for(String device: devices) {
                receiverConnectionManager.deviceManager.handleDeviceRemove(
                    OpcDeviceRemove.newBuilder().setDeviceName(device).build()
                );
            }
        } else {
            receiverConnectionManager.deviceManager.handleDeviceRemove(
                OpcDeviceRemove.newBuilder().setDeviceName(deviceName).build()
            );
        }
        // A full device sync is requested afterwards in both cases, and the response body stays
        // empty.
        receiverConnectionManager.sendSyncRequest(SyncRequest.SyncType.ALL_DEVICES);
        return reset;
    }

}

/*
 * Mounts the Device Mirroring JSON routes on a gateway route group. The status routes pass
 * straight through to a StatusProvider built over the shared settings and runtime. The POST action
 * routes change receiver state. Every route renders its handler's return value with one shared
 * Gson instance as application/json and is marked no-cache. Approve, decline and revoke first pass
 * checkActionAllowed, then act on the runtime's pending inventory and on the approved-sender named
 * resources. The two reset routes go through requestResync, which applies the same role and
 * runtime checks, needs a connected peer, may drop one local mirrored item and then asks the
 * sender for a full resync of that category.
 */
package com.zentevo.devicemirroring.web;

import com.inductiveautomation.ignition.common.gson.Gson;
import com.inductiveautomation.ignition.common.gson.GsonBuilder;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.gateway.config.DecodedResource;
import com.inductiveautomation.ignition.gateway.config.NamedResourceHandler;
import com.inductiveautomation.ignition.gateway.dataroutes.HttpMethod;
import com.inductiveautomation.ignition.gateway.dataroutes.PermissionType;
import com.inductiveautomation.ignition.gateway.dataroutes.RouteGroup;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.ParameterObject;
import com.zentevo.devicemirroring.config.ApprovedSender;
import com.zentevo.devicemirroring.config.MirroringConfigManager;
import com.zentevo.devicemirroring.config.MirroringRole;
import com.zentevo.devicemirroring.proto.SyncRequest;
import com.zentevo.devicemirroring.runtime.ConnectionIdentity;
import com.zentevo.devicemirroring.runtime.DeviceMirroringRuntimeManager;
import com.zentevo.devicemirroring.runtime.RuntimeStatus;

import jakarta.servlet.http.HttpServletResponse;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMirroringStatusRoutes {

    /**
     * OpenAPI tag shared by every route mounted here, so they are grouped together in the
     * generated API document.
     */
    private static final String TAG = "status-device-mirroring";
    private static final String COMPATIBILITY_DESCRIPTION =
        "Config-backed compatibility status endpoint while the 8.3 sender/receiver runtime is still being ported.";
    /**
     * One Gson instance built with default settings serves every route's rendering; Gson instances
     * are thread-safe, so concurrent requests can share it.
     */
    private static final Gson GSON = new GsonBuilder().create();
    private static final String RESYNC_DESCRIPTION =
        "If a specific mirrored target is supplied, the receiver removes the local mirrored item first and then requests a full sender resync for that category.";

    private final Logger logger = LoggerFactory.getLogger("com.zentevo.devicemirroring.web.DeviceMirroringStatusRoutes");
    private final MirroringConfigManager settings;
    private final DeviceMirroringRuntimeManager runtime;
    private final StatusProvider statusProvider;
    /**
     * Persisted approved-sender resources: approve creates or modifies one, revoke deletes one,
     * and findApprovedSender scans them.
     */
    private final NamedResourceHandler<ApprovedSender> approvedSenders;

    public DeviceMirroringStatusRoutes(
        MirroringConfigManager settings,
        DeviceMirroringRuntimeManager runtime,
        NamedResourceHandler<ApprovedSender> approvedSenders
    ) {
        this.settings = settings;
        this.runtime = runtime;
        // Built from the same settings and runtime objects the action handlers use, so the read
        // routes report the state the actions change.
        this.statusProvider = new StatusProvider(settings, runtime);
        this.approvedSenders = approvedSenders;
    }

    /**
     * Each route is wrapped by jsonRenderer before its handler is set, and read routes need READ
     * permission while the POST actions need WRITE; a handler's Map result becomes the JSON body,
     * with the HTTP status set on the response as a side effect.
     */
    public void registerRoutes(RouteGroup group) {
        // Role lookup needs no parameters; the handler's return value is rendered as-is by toJson.
        jsonRenderer(group.newRoute("/status/role"))
            .handler((context, response) -> statusProvider.getRole())
            .requirePermission(PermissionType.READ)
            .nocache()
            .openApi(builder -> builder
                .summary("Get Device Mirroring role")
                .description("Returns the configured Device Mirroring role from the singleton settings resource.")
                .tag(TAG)
                .response(200, "Current Device Mirroring role."))
            .mount();

        jsonRenderer(group.newRoute("/status/sender"))
            .handler((context, response) -> statusProvider.getSenderStatus())
            .requirePermission(PermissionType.READ)
            .nocache()
            .openApi(builder -> builder
                .summary("Get sender status")
                .description(COMPATIBILITY_DESCRIPTION)
                .tag(TAG)
                .response(200, "Sender status payload using the legacy JSON shape."))
            .mount();

        jsonRenderer(group.newRoute("/status/sender/devices"))
            .handler((context, response) -> statusProvider.getSenderDevices())
            .requirePermission(PermissionType.READ)
            .nocache()
            .openApi(builder -> builder
                .summary("List sender devices")
                .description(COMPATIBILITY_DESCRIPTION)
                .tag(TAG)
                .response(200, "Sender device metrics using the legacy JSON shape."))
            .mount();

        // deviceName is read from the request and handed over unchecked, so it may be null when
        // the optional parameter is absent.
        jsonRenderer(group.newRoute("/status/sender/device-nodes"))
            .handler((context, response) -> statusProvider.getSenderDeviceNodes(context.getParameter("deviceName")))
            .requirePermission(PermissionType.READ)
            .nocache()
            .openApi(builder -> builder
                .summary("List sender device nodes")
                .description("Returns the currently mirrored sender-side node values for a selected OPC UA device.")
                .tag(TAG)
                .parameter(optionalQueryParameter("deviceName", "Sender OPC UA device name to inspect."))
                .response(200, "Sender device node details for the selected device."))
            .mount();

        jsonRenderer(group.newRoute("/status/sender/connections"))
            .handler((context, response) -> statusProvider.getSenderConnections())
            .requirePermission(PermissionType.READ)
            .nocache()
            .openApi(builder -> builder
                .summary("List sender connections")
                .description(COMPATIBILITY_DESCRIPTION)
                .tag(TAG)
                .response(200, "Sender connection metrics using the legacy JSON shape."))
            .mount();

        jsonRenderer(group.newRoute("/status/sender/connection-nodes"))
            .handler((context, response) -> statusProvider.getSenderConnectionNodes(context.getParameter("connectionName")))
            .requirePermission(PermissionType.READ)
            .nocache()
            .openApi(builder -> builder
                .summary("List sender connection nodes")
                .description("Returns the currently mirrored sender-side node values for a selected OPC connection.")
                .tag(TAG)
                .parameter(optionalQueryParameter("connectionName", "Sender OPC connection name to inspect."))
                .response(200, "Sender OPC connection node details for the selected connection."))
            .mount();

        jsonRenderer(group.newRoute("/status/receiver"))
            .handler((context, response) -> statusProvider.getReceiverStatus())
            .requirePermission(PermissionType.READ)
            .nocache()
            .openApi(builder -> builder
                .summary("Get receiver status")
                .description(COMPATIBILITY_DESCRIPTION)
                .tag(TAG)
                .response(200, "Receiver status payload using the legacy JSON shape."))
            .mount();

        jsonRenderer(group.newRoute("/status/receiver/devices"))
            .handler((context, response) -> statusProvider.getReceiverDevices())
            .requirePermission(PermissionType.READ)
            .nocache()
            .openApi(builder -> builder
                .summary("List receiver devices")
                .description(COMPATIBILITY_DESCRIPTION)
                .tag(TAG)
                .response(200, "Receiver device metrics using the legacy JSON shape."))
            .mount();

        jsonRenderer(group.newRoute("/status/receiver/device-nodes"))
            .handler((context, response) -> statusProvider.getReceiverDeviceNodes(context.getParameter("deviceName")))
            .requirePermission(PermissionType.READ)
            .nocache()
            .openApi(builder -> builder
                .summary("List receiver device nodes")
                .description("Returns the currently mirrored receiver-side node values for a selected virtual mirrored device.")
                .tag(TAG)
                .parameter(optionalQueryParameter("deviceName", "Receiver mirrored device name to inspect."))
                .response(200, "Receiver mirrored device node details for the selected device."))
            .mount();

        jsonRenderer(group.newRoute("/status/receiver/connections"))
            .handler((context, response) -> statusProvider.getReceiverConnections())
            .requirePermission(PermissionType.READ)
            .nocache()
            .openApi(builder -> builder
                .summary("List receiver connections")
                .description(COMPATIBILITY_DESCRIPTION)
                .tag(TAG)
                .response(200, "Receiver connection metrics using the legacy JSON shape."))
            .mount();

        jsonRenderer(group.newRoute("/status/receiver/connection-nodes"))
            .handler((context, response) -> statusProvider.getReceiverConnectionNodes(context.getParameter("connectionName")))
            .requirePermission(PermissionType.READ)
            .nocache()
            .openApi(builder -> builder
                .summary("List receiver connection nodes")
                .description("Returns the currently mirrored receiver-side node values for a selected virtual mirrored OPC connection.")
                .tag(TAG)
                .parameter(optionalQueryParameter("connectionName", "Receiver mirrored OPC connection name to inspect."))
                .response(200, "Receiver mirrored OPC connection node details for the selected connection."))
            .mount();

        // systemId is passed unchecked; approve itself turns a missing or blank value into a 400
        // through checkActionAllowed.
        jsonRenderer(group.newRoute("/status/receiver/approve").method(HttpMethod.POST))
            .handler((context, response) -> approve(response, context.getParameter("systemId")))
            .requirePermission(PermissionType.WRITE)
            .nocache()
            .openApi(builder -> builder
                .summary("Approve a pending receiver connection")
                .description("Approves a pending Device Mirroring sender and persists it as an approved-sender config resource.")
                .tag(TAG)
                .parameter(requiredQueryParameter("systemId", "Pending sender system id to approve."))
                .response(200, "Pending sender approved.")
                .response(404, "Pending sender not found."))
            .mount();

        jsonRenderer(group.newRoute("/status/receiver/decline").method(HttpMethod.POST))
            .handler((context, response) -> decline(response, context.getParameter("systemId")))
            .requirePermission(PermissionType.WRITE)
            .nocache()
            .openApi(builder -> builder
                .summary("Decline a pending receiver connection")
                .description("Declines a pending Device Mirroring sender connection without creating an approval resource.")
                .tag(TAG)
                .parameter(requiredQueryParameter("systemId", "Pending sender system id to decline."))
                .response(200, "Pending sender declined.")
                .response(404, "Pending sender not found."))
            .mount();

        jsonRenderer(group.newRoute("/status/receiver/revoke").method(HttpMethod.POST))
            .handler((context, response) -> revoke(response, context.getParameter("systemId")))
            .requirePermission(PermissionType.WRITE)
            .nocache()
            .openApi(builder -> builder
                .summary("Revoke an approved sender")
                .description("Deletes the matching approved-sender named resource and returns the legacy revoke payload shape.")
                .tag(TAG)
                .parameter(requiredQueryParameter("systemId", "Approved sender system id to revoke."))
                .response(200, "Approved sender resource revoked.")
                .response(404, "No matching approved sender resource exists."))
            .mount();

        // Connection reset maps connectionName to ALL_CONNECTIONS; the "reset connections" and
        // "OPC connection" strings are only used in error messages and in the success payload's
        // targetType.
        jsonRenderer(group.newRoute("/status/receiver/reset/connections").method(HttpMethod.POST))
            .handler((context, response) -> requestResync(
                response,
                context.getParameter("connectionName"),
                "reset connections",
                "OPC connection",
                SyncRequest.SyncType.ALL_CONNECTIONS
            ))
            .requirePermission(PermissionType.WRITE)
            .nocache()
            .openApi(builder -> builder
                .summary("Reset mirrored receiver connections")
                .description(
                    "Compatibility endpoint for the legacy receiver OPC connection reset action. "
                        + "If no connection name is supplied, it requests a full sender OPC connection resync. "
                        + RESYNC_DESCRIPTION
                )
                .tag(TAG)
                .parameter(optionalQueryParameter("connectionName", "Specific mirrored OPC connection to reset."))
                .response(200, "Local mirrored OPC connection cleanup completed and a full OPC connection resync was requested from the approved sender.")
                .response(409, "Receiver runtime is unavailable or no approved sender is connected."))
            .mount();

        // Same flow as the connection reset, but deviceName selects a single device to drop and
        // ALL_DEVICES is the category requested from the sender.
        jsonRenderer(group.newRoute("/status/receiver/reset/devices").method(HttpMethod.POST))
            .handler((context, response) -> requestResync(
                response,
                context.getParameter("deviceName"),
                "reset devices",
                "device",
                SyncRequest.SyncType.ALL_DEVICES
            ))
            .requirePermission(PermissionType.WRITE)
            .nocache()
            .openApi(builder -> builder
                .summary("Reset mirrored receiver devices")
                .description(
                    "Compatibility endpoint for the legacy receiver device reset action. "
                        + "If no device name is supplied, it requests a full sender device resync. "
                        + RESYNC_DESCRIPTION
                )
                .tag(TAG)
                .parameter(optionalQueryParameter("deviceName", "Specific mirrored device to reset."))
                .response(200, "Local mirrored device cleanup completed and a full device resync was requested from the approved sender.")
                .response(409, "Receiver runtime is unavailable or no approved sender is connected."))
            .mount();
    }

    /**
     * A LinkedHashMap result keeps its insertion order as JSON key order, so the payload builders
     * below fix the field order clients see.
     */
    static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /**
     * Sets the JSON content type and the Gson renderer on a route before its handler is attached;
     * every route in registerRoutes is wrapped this way.
     */
    private static RouteGroup.RouteMounter jsonRenderer(RouteGroup.RouteMounter mounter) {
        return mounter.type("application/json").renderer(DeviceMirroringStatusRoutes::toJson);
    }

    /**
     * Steps run in a fixed order: guard checks, capture of the pending identity, runtime approval,
     * then persistence. A 404 comes back either when no pending entry matches or when the runtime
     * no longer has it at approval time.
     */
    private Map<String, Object> approve(HttpServletResponse response, String systemId) {
        Optional<Map<String, Object>> guardError = checkActionAllowed(response, systemId, "approve");
        if (guardError.isPresent()) {
            return guardError.get();
        }

        // The gateway name is read from the pending inventory before approveConnection runs,
        // because the stored approval needs it and the entry is being removed.
        Optional<ConnectionIdentity> pendingIdentity = runtime.getPendingConnections().stream()
            .filter(connection -> systemId.equals(connection.systemId()))
            .findFirst();
        // Only senders currently in the runtime's pending list can be approved; an already
        // approved or unknown systemId ends here.
        if (pendingIdentity.isEmpty()) {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return errorResponse("Pending sender not found.", systemId);
        }

        // The runtime can still report false when the sender went away between the lookup above
        // and this call.
        boolean approved = runtime.approveConnection(systemId, "Approved by user.");
        if (!approved) {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return errorResponse("Pending sender disconnected before it could be approved.", systemId);
        }

        // The pending entry is already removed at this point, so a persistence failure does not
        // put it back in the inventory; the sender is refused and its session closed instead.
        try {
            persistApprovedSender(systemId, pendingIdentity.get().gatewayName());
            return statusResponse("approved", systemId);
        } catch (Exception exception) {
            logger.warn("Failed to persist approved sender {}", systemId, exception);
            runtime.revokeConnection(systemId, "Approval persistence failed.");
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return errorResponse("Failed to persist approved sender resource.", systemId);
        }
    }

    /**
     * Unlike approve, nothing is written to or removed from the approved-sender resources; only
     * the runtime's pending entry is affected.
     */
    private Map<String, Object> decline(HttpServletResponse response, String systemId) {
        Optional<Map<String, Object>> guardError = checkActionAllowed(response, systemId, "decline");
        if (guardError.isPresent()) {
            return guardError.get();
        }

        // A false result, for example for a systemId that is not pending, becomes a 404.
        boolean declined = runtime.declineConnection(systemId, "Declined by user.");
        if (!declined) {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return errorResponse("Pending sender not found.", systemId);
        }

        return statusResponse("declined", systemId);
    }

    /**
     * The approved-sender resource must exist or the call returns 404, even if the runtime has a
     * live session for that systemId.
     */
    private Map<String, Object> revoke(HttpServletResponse response, String systemId) {
        Optional<Map<String, Object>> guardError = checkActionAllowed(response, systemId, "revoke");
        if (guardError.isPresent()) {
            return guardError.get();
        }

        Optional<DecodedResource<ApprovedSender>> approvedSender = findApprovedSender(systemId);
        if (approvedSender.isEmpty()) {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return errorResponse("Approved sender not found.", systemId);
        }

        try {
            // join blocks until the delete completes, so a failed delete surfaces as an exception
            // here and revokeConnection below is not reached.
            approvedSenders.delete(approvedSender.get().name()).join();
            // Runs only after the resource is gone, so the live session is closed only once the
            // stored approval has been removed.
            runtime.revokeConnection(systemId, "Approval revoked by user.");
            return statusResponse("revoked", systemId);
        } catch (Exception exception) {
            logger.warn("Failed to revoke approved sender {}", systemId, exception);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return errorResponse("Failed to revoke approved sender resource.", systemId);
        }
    }

    /**
     * Linear scan in getResources order; if one resource matches by stored systemId and another by
     * name, whichever comes first is returned.
     */
    private Optional<DecodedResource<ApprovedSender>> findApprovedSender(String systemId) {
        return approvedSenders.getResources().stream()
            .filter(resource -> matchesSender(resource, systemId))
            .findFirst();
    }

    // Keeps the original approval timestamp when the sender is already stored.
    private void persistApprovedSender(String systemId, String gatewayName) throws Exception {
        // Default first-approved time for a new approval, written by Instant.toString in ISO-8601
        // UTC form.
        String firstApproved = Instant.now().toString();
        Optional<DecodedResource<ApprovedSender>> existing = findApprovedSender(systemId);
        if (existing.isPresent()) {
            String existingName = existing.get().name();
            String existingFirstApproved = existing.get().config().firstApproved();
            // A null or blank stored timestamp is treated as missing and replaced by the current
            // time.
            if (existingFirstApproved != null && !existingFirstApproved.isBlank()) {
                firstApproved = existingFirstApproved;
            }
            // The existing resource keeps its own name, which may not equal
            // toResourceName(systemId) when it was matched by stored systemId; only its gateway
            // name and timestamp are rewritten.
            approvedSenders.modify(
                existingName,
                new ApprovedSender(systemId, gatewayName, firstApproved)
            ).join();
            return;
        }

        // A new resource is named from the sanitized systemId, for example "gw:1" becomes "gw_1",
        // while the unsanitized id is kept inside the config.
        String resourceName = toResourceName(systemId);
        approvedSenders.create(
            resourceName,
            new ApprovedSender(systemId, gatewayName, firstApproved)
        ).join();
    }

    /**
     * Matching on either field lets a sender be found whether its resource was named from its id
     * or under another name; for example, id "gw:1" stored as "gw_1" matches only through
     * config().systemId().
     */
    private static boolean matchesSender(DecodedResource<ApprovedSender> resource, String systemId) {
        return systemId.equals(resource.config().systemId()) || systemId.equals(resource.name());
    }

    /**
     * Checks run in this order: Receiving role, enabled runtime with a valid license, connected
     * peer, optional local removal, sync request. Each failure sets the status and returns an
     * error map without reaching the later steps.
     */
    Map<String, Object> requestResync(
        HttpServletResponse response,
        String targetName,
        String action,
        String targetType,
        SyncRequest.SyncType syncType
    ) {
        // The role is checked before the runtime so that a non-receiving gateway gets the role
        // message rather than a runtime status message.
        if (settings.getCurrentRole() != MirroringRole.Receiving) {
            response.setStatus(HttpServletResponse.SC_CONFLICT);
            return errorResponse(action + " action can only be used while the module role is Receiving.", targetName);
        }

        RuntimeStatus status = runtime.getStatus();
        if (!status.enabled() || !status.licenseValid()) {
            response.setStatus(HttpServletResponse.SC_CONFLICT);
            // The runtime's own status message is passed through as the error text, with the
            // target name carried under the systemId key.
            return errorResponse(status.statusMessage(), targetName);
        }

        // With no peer there is nobody to resync from, so the call stops before any local item is
        // removed.
        if (runtime.getPeer().isEmpty()) {
            response.setStatus(HttpServletResponse.SC_CONFLICT);
            return errorResponse("A full resync requires an approved sender connection.", null);
        }

        // A named target is removed locally before the full resync is requested.
        if (targetName != null && !targetName.isBlank()) {
            // As a switch expression without a default, it must cover every SyncType constant, so
            // adding a constant stops this from compiling until it is handled.
            boolean removed = switch (syncType) {
                case ALL_CONNECTIONS -> runtime.removeMirroredConnection(targetName);
                case ALL_DEVICES -> runtime.removeMirroredDevice(targetName);
            };
            // A false result from the runtime gives a 400, and no resync is requested.
            if (!removed) {
                response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                return errorResponse("A specific " + targetType + " name is required for " + action + ".", null);
            }
        }

        // By this point a named target has already been removed locally; if the send fails, that
        // removal stays in effect and 409 is returned.
        boolean sent = runtime.requestSync(syncType);
        if (!sent) {
            response.setStatus(HttpServletResponse.SC_CONFLICT);
            return errorResponse("Unable to send the resync request to the approved sender.", null);
        }

        // On success the HTTP status is left unset, and the payload names the category and, when
        // given, the single target.
        return resyncRequestedPayload(syncType, targetType, targetName);
    }

    // Returns an error payload when the action may not run, otherwise empty.
    private Optional<Map<String, Object>> checkActionAllowed(HttpServletResponse response, String systemId, String action) {
        // The systemId check runs first, so an empty request gets a 400 before any role or runtime
        // state is read; for example, a blank systemId on a Sending gateway still yields 400, not
        // 409.
        if (systemId == null || systemId.isBlank()) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            return Optional.of(errorResponse("systemId query parameter is required.", null));
        }
        if (settings.getCurrentRole() != MirroringRole.Receiving) {
            response.setStatus(HttpServletResponse.SC_CONFLICT);
            return Optional.of(errorResponse(action + " action can only be used while the module role is Receiving.", systemId));
        }

        // Same enabled and license test as requestResync, repeated here for the approve, decline
        // and revoke actions.
        RuntimeStatus status = runtime.getStatus();
        if (!status.enabled() || !status.licenseValid()) {
            response.setStatus(HttpServletResponse.SC_CONFLICT);
            return Optional.of(errorResponse(status.statusMessage(), systemId));
        }
        return Optional.empty();
    }

    /**
     * Success body for approve, decline and revoke, serialized as {"status": ..., "systemId": ...}
     * in that order.
     */
    private static Map<String, Object> statusResponse(String status, String systemId) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("systemId", systemId);
        return body;
    }

    /**
     * For ALL_DEVICES with "Pump1" and targetType "device" this gives status "requested", type
     * "ALL_DEVICES", targetType "device" and targetId "Pump1"; with no target only status and type
     * appear.
     */
    private static Map<String, Object> resyncRequestedPayload(SyncRequest.SyncType syncType, String targetType, String targetName) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "requested");
        body.put("type", syncType.name());
        if (targetName != null && !targetName.isBlank()) {
            body.put("targetType", targetType);
            body.put("targetId", targetName);
        }
        return body;
    }

    /**
     * Callers pass null to leave out the systemId key, as the peer and send-failure errors in
     * requestResync do.
     */
    private static Map<String, Object> errorResponse(String error, String systemId) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", error);
        if (systemId != null && !systemId.isBlank()) {
            body.put("systemId", systemId);
        }
        return body;
    }

    /**
     * Each character outside letters, digits, dot, underscore and hyphen becomes one underscore,
     * so the length is kept; "Gateway A:1" becomes "Gateway_A_1". The fallback name applies only
     * when systemId is empty.
     */
    private static String toResourceName(String systemId) {
        String safeName = systemId.replaceAll("[^A-Za-z0-9._-]", "_");
        return safeName.isBlank() ? "approved-sender" : safeName;
    }

    /**
     * Only declares the parameter in the OpenAPI document; the handlers still check for a blank
     * value themselves.
     */
    private static ParameterObject requiredQueryParameter(String name, String description) {
        return ParameterObject.query(name, description, true, false, stringSchema());
    }

    private static ParameterObject optionalQueryParameter(String name, String description) {
        return ParameterObject.query(name, description, false, false, stringSchema());
    }

    /**
     * A fresh schema object is built for each parameter rather than shared between them.
     */
    private static JsonObject stringSchema() {
        JsonObject schema = new JsonObject();
        schema.addProperty("type", "string");
        return schema;
    }

}

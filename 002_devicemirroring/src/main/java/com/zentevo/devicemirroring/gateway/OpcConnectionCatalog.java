/*
 * Lists the gateway's OPC connections as summaries. For each connection resource it parses
 * config.json for the profile type and endpoint URLs, turns the resource's instance health checks
 * into a state text, and asks the NamespaceReader for the server's namespaces. Unnamed resources
 * and the names in ignoredServerNames are skipped, and the rest are sorted by name without regard
 * to case. listSelectedConnections narrows that list with the settings' switches and the same name
 * filter that OpcDeviceCatalog uses. Both collaborators are fixed at construction, and the class
 * holds no other state.
 */
package com.zentevo.devicemirroring.gateway;

import com.codahale.metrics.health.HealthCheck;
import com.inductiveautomation.ignition.common.gson.JsonElement;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.common.gson.JsonParser;
import com.inductiveautomation.ignition.common.model.CommonContext;
import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.common.util.ResourceUtil;
import com.inductiveautomation.ignition.gateway.metrics.IdentifiedHealthCheckResult;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.opc.OpcConnection;
import com.zentevo.devicemirroring.config.MirroringSettings;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;

/**
 * Reads native Ignition gateway OPC connections through the generic resource API.
 */
public class OpcConnectionCatalog {

    /**
     * Type key passed to every ResourceApi call here; it selects both the connection resources and
     * their health checks.
     */
    private static final ResourceType opcConnectionType =
            new ResourceType("ignition", "opc-connection");
    /**
     * Each resource name is compared exactly against these after trimming, and a match is left out
     * of listConnections.
     */
    private static final Set<String> ignoredServerNames = Set.of(
            "Ignition OPC-UA Server",
            "Ignition OPC UA Server");

    private final ResourceApi resourceApi;
    private final NamespaceReader namespaceReader;

    public OpcConnectionCatalog(CommonContext context) {
        this(ResourceApi.create(context), createNamespaceReader(context));
    }

    /**
     * Lets code in this package supply its own resource source and namespace reader; null for
     * either fails at once.
     */
    OpcConnectionCatalog(ResourceApi resourceApi, NamespaceReader namespaceReader) {
        this.resourceApi = Objects.requireNonNull(resourceApi, "resourceApi");
        this.namespaceReader = Objects.requireNonNull(namespaceReader, "namespaceReader");
    }

    /**
     * Lists non-ignored OPC connection resources from the gateway.
     */
    public List<OpcConnectionSummary> listConnections() {
        List<Resource> connectionResources = resourceApi.listResources(opcConnectionType);
        List<OpcConnectionSummary> summaries = new ArrayList<>(connectionResources.size());

        for (Resource resource : connectionResources) {
            String name = toTrimmedString(resource.getResourceName());
            if (name.isBlank() || ignoredServerNames.contains(name)) {
                continue;
            }

            // readConfig throws ResourceApiException when config.json is missing or is not a JSON
            // object, and that ends the whole listing rather than skipping this resource.
            JsonObject config = readConfig(resource);
            JsonObject profile = getObject(config, "profile");
            JsonObject settings = getObject(config, "settings");
            // The endpoint object is looked up under settings. If either object is missing,
            // getObject returns null and both URLs become empty text.
            JsonObject endpoint = getObject(settings, "endpoint");

            summaries.add(new OpcConnectionSummary(
                    name,
                    ResourceUtil.isEnabled(resource),
                    readStatus(resource),
                    profile == null ? "" : getString(profile, "type"),
                    endpoint == null ? "" : getString(endpoint, "discoveryUrl"),
                    endpoint == null ? "" : getString(endpoint, "endpointUrl"),
                    namespaceReader.readNamespaces(name)));
        }

        // Example: names "beta" and "Alpha" sort to "Alpha", "beta"; List.copyOf then returns an
        // unmodifiable list.
        summaries.sort(Comparator.comparing(OpcConnectionSummary::name, String.CASE_INSENSITIVE_ORDER));
        return List.copyOf(summaries);
    }

    /**
     * Lists the gateway OPC connections currently selected by persisted settings.
     */
    public List<OpcConnectionSummary> listSelectedConnections(MirroringSettings settings) {
        // Null settings fall back to MirroringSettings.DEFAULT. Sending and the OPC connection
        // switch must both be on; otherwise nothing is listed and the gateway is not queried.
        MirroringSettings resolvedSettings = settings == null ? MirroringSettings.DEFAULT : settings;
        if (!resolvedSettings.isSending() || !resolvedSettings.isEnableOpcConnections()) {
            return List.of();
        }

        Set<String> whitelisted = resolvedSettings.getWhitelistedOpcConnectionSet();
        Set<String> blacklisted = resolvedSettings.getBlacklistedOpcConnectionSet();
        // Each name goes through OpcDeviceCatalog.isSelected, so a blacklisted name is dropped
        // even when it is whitelisted, and an empty whitelist admits every other name.
        return listConnections().stream()
                .filter(connection -> OpcDeviceCatalog.isSelected(connection.name(), whitelisted, blacklisted))
                .toList();
    }

    /**
     * Prefers the health check keyed "status" in any case; without one it takes the map's first
     * value, which in a sorted map belongs to the lowest key. Example: keys alpha and beta give
     * alpha's result.
     */
    private String readStatus(Resource resource) {
        SortedMap<String, IdentifiedHealthCheckResult> healthChecks =
                resourceApi.getInstanceHealthChecks(opcConnectionType, resource.getResourcePath());
        // This guard is needed because the fallback below calls next() on the iterator, which
        // would throw on an empty map.
        if (healthChecks.isEmpty()) {
            return "";
        }

        IdentifiedHealthCheckResult resultEntry = healthChecks.entrySet().stream()
                .filter(entry -> "status".equalsIgnoreCase(entry.getKey()))
                .map(Map.Entry::getValue)
                .findFirst()
                .orElseGet(() -> healthChecks.values().iterator().next());

        return describeState(resultEntry);
    }

    /**
     * Example: details {state: "", status: " Running "} give "Running". With no usable detail or
     * message, a healthy result reads "Connected" and an unhealthy one "Faulted".
     */
    private static String describeState(IdentifiedHealthCheckResult resultEntry) {
        if (resultEntry == null || resultEntry.result() == null) {
            return "";
        }

        HealthCheck.Result result = resultEntry.result();
        String state = firstNonBlank(
                getDetail(result, "state"),
                getDetail(result, "status"),
                getDetail(result, "message"),
                result.getMessage());
        if (!state.isBlank()) {
            return state;
        }

        return result.isHealthy() ? "Connected" : "Faulted";
    }

    /**
     * Detail values may be any object; they become trimmed text through String.valueOf, and a
     * missing key gives empty text.
     */
    private static String getDetail(HealthCheck.Result result, String key) {
        if (result == null || result.getDetails() == null) {
            return "";
        }
        return toTrimmedString(result.getDetails().get(key));
    }

    private static String firstNonBlank(String... values) {
        if (values == null) {
            return "";
        }
        for (String value : values) {
            if (value != null && !value.isBlank()) {
                return value.trim();
            }
        }
        return "";
    }

    /**
     * The reader is closed by try-with-resources. A missing config.json also throws inside the
     * try, so the catch rewraps it and callers see the parse-failure message with the original
     * exception as its cause.
     */
    private static JsonObject readConfig(Resource resource) {
        try (Reader reader = resource.getDataReader("config.json")
                .orElseThrow(() -> new ResourceApiException(
                        "Gateway resource " + resource.getResourcePath() + " did not include config.json."))) {
            JsonElement root = JsonParser.parseReader(reader);
            if (root != null && root.isJsonObject()) {
                return root.getAsJsonObject();
            }
        } catch (Exception ex) {
            throw new ResourceApiException(
                    "Failed to parse config.json for gateway resource " + resource.getResourcePath() + ".",
                    ex);
        }

        throw new ResourceApiException(
                "Gateway resource " + resource.getResourcePath() + " did not contain a JSON object in config.json.");
    }

    /**
     * Returns null, not an empty object, when the member is absent or not an object, so callers
     * must test for null.
     */
    private static JsonObject getObject(JsonObject root, String memberName) {
        if (root == null || memberName == null || !root.has(memberName)) {
            return null;
        }
        JsonElement element = root.get(memberName);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static String getString(JsonObject root, String memberName) {
        if (root == null || memberName == null || !root.has(memberName)) {
            return "";
        }
        JsonElement element = root.get(memberName);
        return element == null || element.isJsonNull() ? "" : toTrimmedString(element.getAsString());
    }

    private static String toTrimmedString(Object value) {
        return value == null ? "" : String.valueOf(value).trim();
    }

    /**
     * Only a GatewayContext can reach the OPC manager; any other context gets a reader that always
     * returns an empty list.
     */
    private static NamespaceReader createNamespaceReader(CommonContext context) {
        if (context instanceof GatewayContext gatewayContext) {
            return connectionName -> readNamespaceArray(gatewayContext, connectionName);
        }
        return connectionName -> List.of();
    }

    @SuppressWarnings("unchecked")
    private static List<String> readNamespaceArray(GatewayContext gatewayContext, String connectionName) {
        try {
            OpcConnection connection = gatewayContext.getOpcManager().getConnection(connectionName);
            // Only a connection in the CONNECTED state is read; a missing connection, or one in
            // any other state, gives no namespaces and no read is made.
            if (connection == null || connection.getState() != OpcConnection.State.CONNECTED) {
                return List.of();
            }

            // ns=0;i=2255 is the server's NamespaceArray node.
            List<ServerNodeId> nodeIds = List.of(new ServerNodeId(connectionName, "ns=0;i=2255"));
            List<QualifiedValue> values = connection.read(nodeIds);
            if (values.isEmpty()) {
                return List.of();
            }

            QualifiedValue value = values.get(0);
            // A value with bad quality, or with no value, counts as no namespaces.
            if (!value.getQuality().isGood() || value.getValue() == null) {
                return List.of();
            }

            // The value may arrive as a String array, which is taken as is, or as a List, whose
            // elements become trimmed text with nulls and empty entries dropped. Any other shape
            // falls through to an empty list.
            Object rawValue = value.getValue();
            if (rawValue instanceof String[] namespaceArray) {
                return List.of(namespaceArray);
            }
            if (rawValue instanceof List<?> namespaceList) {
                return namespaceList.stream()
                        .filter(Objects::nonNull)
                        .map(String::valueOf)
                        .map(String::trim)
                        .filter(namespace -> !namespace.isEmpty())
                        .toList();
            }
        } catch (Exception ignored) {
            // A failed read yields no namespaces.
        }

        return List.of();
    }

    interface NamespaceReader {
        List<String> readNamespaces(String connectionName);
    }
}

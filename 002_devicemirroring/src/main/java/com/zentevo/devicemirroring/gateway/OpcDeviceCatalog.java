/*
 * Lists the gateway's OPC UA device resources as summaries, sorted by name without regard to case.
 * Each summary carries the device's enabled flag, a state text built from its instance health
 * checks, and the profile type from its config.json. listSelectedDevices narrows that list with
 * the settings' switches and isSelected, the name filter that OpcConnectionCatalog also uses for
 * connections. The only state is the ResourceApi fixed at construction.
 */
package com.zentevo.devicemirroring.gateway;

import com.codahale.metrics.health.HealthCheck;
import com.inductiveautomation.ignition.common.gson.JsonElement;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.common.gson.JsonParser;
import com.inductiveautomation.ignition.common.model.CommonContext;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.common.util.ResourceUtil;
import com.inductiveautomation.ignition.gateway.metrics.IdentifiedHealthCheckResult;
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
 * Reads native Ignition gateway OPC-UA device resources through the generic
 * resource API.
 */
public class OpcDeviceCatalog {
    /**
     * Type key for both the device listing and each device's health-check lookup.
     */
    private static final ResourceType opcUaDeviceType =
        new ResourceType("com.inductiveautomation.opcua", "device");

    private final ResourceApi resourceApi;

    public OpcDeviceCatalog(CommonContext context) {
        this(ResourceApi.create(context));
    }

    /**
     * Package-level constructor that accepts any ResourceApi; null fails at once.
     */
    OpcDeviceCatalog(ResourceApi resourceApi) {
        this.resourceApi = Objects.requireNonNull(resourceApi, "resourceApi");
    }

    /**
     * Lists OPC devices currently exposed by the gateway.
     */
    public List<DeviceSummary> listDevices() {
        List<Resource> deviceResources = resourceApi.listResources(opcUaDeviceType);
        List<DeviceSummary> devices = new ArrayList<>(deviceResources.size());

        for (Resource resource : deviceResources) {
            String deviceName = toTrimmedString(resource.getResourceName());
            // Nameless resources are skipped before their config is read.
            if (deviceName.isBlank()) {
                continue;
            }

            // readDeviceType parses config.json, so a device resource whose config is missing or
            // is not an object throws and stops the listing.
            devices.add(new DeviceSummary(
                deviceName,
                ResourceUtil.isEnabled(resource),
                readStatus(resource),
                readDeviceType(resource)
            ));
        }

        // Sorted without regard to case and returned as an unmodifiable copy.
        devices.sort(Comparator.comparing(DeviceSummary::name, String.CASE_INSENSITIVE_ORDER));
        return List.copyOf(devices);
    }

    public List<DeviceSummary> listSelectedDevices(MirroringSettings settings) {
        // Null settings use MirroringSettings.DEFAULT. If sending or OPC UA devices are switched
        // off, the result is empty and no resources are read.
        MirroringSettings resolvedSettings = settings == null ? MirroringSettings.DEFAULT : settings;
        if (!resolvedSettings.isSending() || !resolvedSettings.isEnableOpcUaDevices()) {
            return List.of();
        }

        Set<String> whitelisted = resolvedSettings.getWhitelistedOpcUaDeviceSet();
        Set<String> blacklisted = resolvedSettings.getBlacklistedOpcUaDeviceSet();
        return listDevices().stream()
            .filter(device -> isSelected(device.name(), whitelisted, blacklisted))
            .toList();
    }

    /**
     * The trimmed name must be non-blank and not blacklisted, and then either the whitelist is
     * empty or it contains the name; null sets count as empty. Example: whitelist {A} with
     * blacklist {A} gives false for A; both empty gives true for any non-blank name; whitelist {A}
     * gives false for B.
     */
    public static boolean isSelected(String deviceName, Set<String> whitelisted, Set<String> blacklisted) {
        String normalizedName = toTrimmedString(deviceName);
        if (normalizedName.isBlank()) {
            return false;
        }

        Set<String> safeWhitelist = whitelisted == null ? Set.of() : whitelisted;
        Set<String> safeBlacklist = blacklisted == null ? Set.of() : blacklisted;
        if (safeBlacklist.contains(normalizedName)) {
            return false;
        }
        return safeWhitelist.isEmpty() || safeWhitelist.contains(normalizedName);
    }

    /**
     * Picks the health check keyed "status" in any case, or else the first entry of the sorted
     * map, and turns it into text.
     */
    private String readStatus(Resource resource) {
        SortedMap<String, IdentifiedHealthCheckResult> healthChecks =
            resourceApi.getInstanceHealthChecks(opcUaDeviceType, resource.getResourcePath());
        // Guards the iterator().next() fallback, which would throw on an empty map.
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
     * Texts are tried in this order: detail state, detail status, detail message, then the result
     * message. The first with content is returned trimmed; only when all are blank does the
     * healthy flag choose between Connected and Faulted.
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
     * Missing details or a missing key give empty text; other values become trimmed text.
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
     * Returns the trimmed profile.type string, or empty text when profile or type is absent.
     */
    private static String readDeviceType(Resource resource) {
        JsonObject config = readConfig(resource);
        JsonObject profile = getObject(config, "profile");
        return profile == null ? "" : getString(profile, "type");
    }

    /**
     * A missing config.json is thrown inside the try and rewrapped by the catch as a parse
     * failure, with the original exception as its cause.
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
                ex
            );
        }

        // Thrown when the parsed root is not a JSON object.
        throw new ResourceApiException(
            "Gateway resource " + resource.getResourcePath() + " did not contain a JSON object in config.json."
        );
    }

    /**
     * Null means the member is absent or not an object.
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
        // A JSON null member gives empty text, just like an absent one.
        return element == null || element.isJsonNull() ? "" : toTrimmedString(element.getAsString());
    }

    private static String toTrimmedString(Object value) {
        return value == null ? "" : String.valueOf(value).trim();
    }
}

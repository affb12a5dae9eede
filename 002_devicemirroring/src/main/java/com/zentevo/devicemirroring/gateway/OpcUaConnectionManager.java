/*
 * Builds the JSON config of an OPC UA connection resource and writes it through ResourceApi. Each
 * build first lists the existing connections and copies the settings of the first OPC UA one that
 * has a key store alias and password. Caller settings are then layered over that copy section by
 * section, and defaults fill any value still missing. Flat upper-case keys in the settings map
 * take precedence over nested section maps, which in turn override template values. save creates
 * the resource, delete removes it by trimmed name, and replace builds the config before it deletes
 * and recreates the connection.
 */
package com.zentevo.devicemirroring.gateway;

import com.inductiveautomation.ignition.common.gson.JsonElement;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.common.gson.JsonParser;
import com.inductiveautomation.ignition.common.model.CommonContext;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;

import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Creates and updates Ignition OPC UA connection resources directly through ResourceApi.
 */
public class OpcUaConnectionManager {

    /**
     * Identifies connection resources for every list, create and delete call made here.
     */
    private static final ResourceType CONNECTION_RESOURCE_TYPE = new ResourceType("ignition", "opc-connection");
    /**
     * Written as the profile type of each built config; findSavedSettings also uses it to reject
     * template candidates with any other profile type.
     */
    private static final String OPC_UA_SERVER_TYPE = "com.inductiveautomation.OpcUaServerType";
    /**
     * Each default below is used only when neither the caller's settings nor the template supply a
     * usable value.
     */
    private static final int DEFAULT_CONFIG_VERSION = 2;
    private static final long DEFAULT_FAILURES_ALLOWED = 1L;
    private static final long DEFAULT_KEEP_ALIVE_INTERVAL = 15000L;
    private static final long DEFAULT_KEEP_ALIVE_TIMEOUT = 10000L;
    private static final long DEFAULT_CONNECT_TIMEOUT = 5000L;
    private static final long DEFAULT_ACKNOWLEDGE_TIMEOUT = 5000L;
    private static final long DEFAULT_REQUEST_TIMEOUT = 60000L;
    private static final long DEFAULT_SESSION_TIMEOUT = 120000L;
    private static final int DEFAULT_MAX_PER_OPERATION = 8192;
    private static final int DEFAULT_MAX_REFERENCES_PER_NODE = 8192;
    private static final int DEFAULT_MAX_PENDING_PUBLISH_REQUESTS = 2;
    private static final int DEFAULT_MAX_NOTIFICATIONS_PER_PUBLISH = 65535;
    private static final int DEFAULT_MAX_MESSAGE_SIZE = 33554432;
    private static final int DEFAULT_MAX_ARRAY_LENGTH = Integer.MAX_VALUE;
    private static final int DEFAULT_MAX_STRING_LENGTH = Integer.MAX_VALUE;
    private static final String DEFAULT_BROWSE_ORIGIN = "OBJECTS_FOLDER";
    private static final String DEFAULT_TIMESTAMP_SOURCE = "OPC_PREFER_SOURCE";
    private static final int DEFAULT_FAILOVER_THRESHOLD = 3;
    /**
     * Matched exactly after trimming, so a differently cased name ranks with all other
     * connections.
     */
    private static final Set<String> KNOWN_SERVER_NAMES = Set.of(
        "Ignition OPC UA Server",
        "Ignition OPC-UA Server"
    );

    /**
     * All reads and writes of connection resources go through this one instance.
     */
    private final ResourceApi resources;

    public OpcUaConnectionManager(CommonContext context) {
        this(ResourceApi.create(context));
    }

    /**
     * Lets a ResourceApi be supplied directly instead of derived from a context; null is rejected
     * at construction rather than on first use.
     */
    OpcUaConnectionManager(ResourceApi resourceApi) {
        this.resources = Objects.requireNonNull(resourceApi, "resourceApi");
    }

    /**
     * buildConfig runs before createResource, so a definition lacking a key store alias or alias
     * password throws ResourceApiException and nothing is written.
     */
    public void save(ConnectionDefinition definition) {
        Objects.requireNonNull(definition, "definition");
        resources.createResource(
            CONNECTION_RESOURCE_TYPE,
            definition.name(),
            definition.description(),
            true,
            buildConfig(definition)
        );
    }

    /**
     * A null or blank name is rejected before any resource call; the returned flag is whatever
     * deleteResource reports.
     */
    public boolean delete(String name) {
        String trimmedName = trimmed(name);
        if (trimmedName.isEmpty()) {
            throw new IllegalArgumentException("OPC UA connection name is required.");
        }
        return resources.deleteResource(CONNECTION_RESOURCE_TYPE, trimmedName);
    }

    public boolean replace(ConnectionDefinition definition) {
        Objects.requireNonNull(definition, "definition");
        // The config is built before the deletion, so a definition that cannot be saved (no
        // template with a key store alias) throws while the existing connection is still there.
        // The connection being replaced may serve as its own template.
        JsonObject config = buildConfig(definition);
        // Returns what delete reports, so a true result means a connection of that name was
        // removed before the new one was created.
        boolean existed = delete(definition.name());
        resources.createResource(CONNECTION_RESOURCE_TYPE, definition.name(), definition.description(), true, config);
        return existed;
    }

    /**
     * The template is looked up once per build, and its deep-copied sections feed each section
     * builder below.
     */
    private JsonObject buildConfig(ConnectionDefinition definition) {
        JsonObject saved = findSavedSettings();

        JsonObject root = new JsonObject();

        JsonObject profile = new JsonObject();
        profile.addProperty("type", OPC_UA_SERVER_TYPE);

        // The readOnly flag is written only when READ_ONLY is given; blank or missing leaves the
        // key out of the profile.
        Boolean readOnly = readBoolean(definition.settings(), "READ_ONLY");
        if (readOnly != null) {
            profile.addProperty("readOnly", readOnly);
        }
        root.add("profile", profile);

        // Starting from a copy of the whole template keeps any settings key that no builder below
        // rewrites.
        JsonObject settings = saved.deepCopy();
        settings.addProperty("configVersion", resolveConfigVersion(definition.settings(), saved));
        settings.add("endpoint", buildEndpoint(definition, getObject(saved, "endpoint")));
        // Authentication is built from the caller's settings alone, so the template's
        // authentication section never reaches the result.
        settings.add("authentication", buildAuthentication(definition.settings()));
        settings.add("keepAlive", buildKeepAlive(definition.settings(), getObject(saved, "keepAlive")));
        settings.add("advanced", buildAdvanced(definition.settings(), getObject(saved, "advanced")));
        settings.add("security", buildSecurity(definition.settings(), getObject(saved, "security")));
        settings.add("failover", buildFailover(definition.settings(), getObject(saved, "failover")));
        root.add("settings", settings);

        return root;
    }

    /**
     * Definition fields always win over both the template endpoint and the nested endpoint map,
     * because they are written after the merge.
     */
    private JsonObject buildEndpoint(ConnectionDefinition definition, JsonObject saved) {
        JsonObject endpoint = mergeObjects(saved, nestedObject(definition.settings(), "endpoint"));
        endpoint.addProperty("discoveryUrl", definition.discoveryUrl());
        endpoint.addProperty("endpointUrl", definition.endpointUrl());
        // A blank security policy or mode is stored as "None".
        endpoint.addProperty("securityPolicy", orDefault(definition.securityPolicy(), "None"));
        endpoint.addProperty("securityMode", orDefault(definition.securityMode(), "None"));
        // The host override comes from HOST_OVERRIDE, then a flat hostOverride key, then the
        // merged endpoint value; an empty string is stored when none is set.
        endpoint.addProperty(
            "hostOverride",
            firstNonBlank(
                readString(definition.settings(), "HOST_OVERRIDE"),
                readString(definition.settings(), "hostOverride"),
                getString(endpoint, "hostOverride")
            )
        );
        return endpoint;
    }

    /**
     * The nested authentication map is the base and flat keys override it. The password and key
     * text here only decide the type; the stored values come from the element lookups below.
     */
    private JsonObject buildAuthentication(Map<String, Object> settings) {
        JsonObject auth = nestedObject(settings, "authentication");

        String authType = firstNonBlank(readString(settings, "AUTHENTICATION_TYPE"), getString(auth, "authenticationType"));
        String username = firstNonBlank(readString(settings, "USERNAME"), getString(auth, "username"));
        String password = firstNonBlank(readString(settings, "PASSWORD"), getString(auth, "password"));
        String certificatePem = firstNonBlank(readString(settings, "CERTIFICATE_PEM"), getString(auth, "certificatePem"));
        String privateKeyPem = firstNonBlank(readString(settings, "PRIVATE_KEY_PEM"), getString(auth, "privateKeyPem"));

        // A flat PASSWORD is converted by readJsonValue, which passes scalar text to
        // encryptSecret. Only when it is absent is the nested password element used as given.
        JsonElement passwordElement = readJsonValue(settings, "PASSWORD");
        if (passwordElement == null) {
            passwordElement = getElement(auth, "password");
        }

        JsonElement privateKeyElement = readJsonValue(settings, "PRIVATE_KEY_PEM");
        if (privateKeyElement == null) {
            privateKeyElement = getElement(auth, "privateKeyPem");
        }

        // An explicit type wins. Otherwise, for example, USERNAME "op" gives USERNAME; no username
        // or password but a certificate or key gives CERTIFICATE; all four blank gives ANONYMOUS.
        auth.addProperty(
            "authenticationType",
            orDefault(
                authType,
                username.isBlank() && password.isBlank()
                    ? certificatePem.isBlank() && privateKeyPem.isBlank() ? "ANONYMOUS" : "CERTIFICATE"
                    : "USERNAME"
            )
        );
        // Username and certificate are always written, as empty strings when nothing supplied
        // them.
        auth.addProperty("username", username);
        auth.addProperty("certificatePem", certificatePem);

        // With no password from either source, the key is removed, so no password entry is left
        // behind.
        if (passwordElement != null) {
            auth.add("password", copyElement(passwordElement));
        } else {
            auth.remove("password");
        }

        if (privateKeyElement != null) {
            auth.add("privateKeyPem", copyElement(privateKeyElement));
        } else {
            auth.remove("privateKeyPem");
        }

        return auth;
    }

    /**
     * Each keep-alive value is normalised to a long. For example, an interval of "20000" stored as
     * text is read as 20000, while "abc" falls back to 15000.
     */
    private JsonObject buildKeepAlive(Map<String, Object> settings, JsonObject saved) {
        JsonObject keepAlive = mergeObjects(saved, nestedObject(settings, "keepAlive"));
        keepAlive.addProperty("failuresAllowed", getLong(keepAlive, "failuresAllowed", DEFAULT_FAILURES_ALLOWED));
        keepAlive.addProperty("interval", getLong(keepAlive, "interval", DEFAULT_KEEP_ALIVE_INTERVAL));
        keepAlive.addProperty("timeout", getLong(keepAlive, "timeout", DEFAULT_KEEP_ALIVE_TIMEOUT));
        return keepAlive;
    }

    /**
     * Template values are merged with the nested advanced map, then every numeric field is re-read
     * as a long or int, so numeric text becomes a JSON number.
     */
    private JsonObject buildAdvanced(Map<String, Object> settings, JsonObject saved) {
        JsonObject advanced = mergeObjects(saved, nestedObject(settings, "advanced"));
        advanced.addProperty("connectTimeout", getLong(advanced, "connectTimeout", DEFAULT_CONNECT_TIMEOUT));
        advanced.addProperty("acknowledgeTimeout", getLong(advanced, "acknowledgeTimeout", DEFAULT_ACKNOWLEDGE_TIMEOUT));
        advanced.addProperty("requestTimeout", getLong(advanced, "requestTimeout", DEFAULT_REQUEST_TIMEOUT));
        advanced.addProperty("sessionTimeout", getLong(advanced, "sessionTimeout", DEFAULT_SESSION_TIMEOUT));
        advanced.addProperty("maxPerOperation", getInt(advanced, "maxPerOperation", DEFAULT_MAX_PER_OPERATION));
        advanced.addProperty("maxReferencesPerNode", getInt(advanced, "maxReferencesPerNode", DEFAULT_MAX_REFERENCES_PER_NODE));
        advanced.addProperty("maxPendingPublishRequests", getInt(advanced, "maxPendingPublishRequests", DEFAULT_MAX_PENDING_PUBLISH_REQUESTS));
        advanced.addProperty("maxNotificationsPerPublish", getInt(advanced, "maxNotificationsPerPublish", DEFAULT_MAX_NOTIFICATIONS_PER_PUBLISH));
        advanced.addProperty("maxMessageSize", getInt(advanced, "maxMessageSize", DEFAULT_MAX_MESSAGE_SIZE));
        advanced.addProperty("maxArrayLength", getInt(advanced, "maxArrayLength", DEFAULT_MAX_ARRAY_LENGTH));
        advanced.addProperty("maxStringLength", getInt(advanced, "maxStringLength", DEFAULT_MAX_STRING_LENGTH));
        // Blank or missing text values fall back to their defaults rather than staying empty.
        advanced.addProperty("browseOrigin", firstNonBlank(getString(advanced, "browseOrigin"), DEFAULT_BROWSE_ORIGIN));
        advanced.addProperty(
            "deprecatedDataTypeDictionarySupport",
            getBooleanOrDefault(advanced, "deprecatedDataTypeDictionarySupport", false)
        );
        advanced.addProperty("timestampSource", firstNonBlank(getString(advanced, "timestampSource"), DEFAULT_TIMESTAMP_SOURCE));
        return advanced;
    }

    /**
     * Certificate validation comes from the flat key, then the merged section, and is true when
     * neither gives a boolean. A flat value of "0" or the number 0 turns it off.
     */
    private JsonObject buildSecurity(Map<String, Object> settings, JsonObject saved) {
        JsonObject security = mergeObjects(saved, nestedObject(settings, "security"));
        Boolean validationEnabled = readBoolean(settings, "CERTIFICATE_VALIDATION_ENABLED");
        if (validationEnabled == null) {
            validationEnabled = getBoolean(security, "certificateValidationEnabled");
        }
        security.addProperty("certificateValidationEnabled", validationEnabled == null || validationEnabled);

        // Either spelling of the flat alias key beats the merged value. Since templates are chosen
        // only when they have an alias, this throws only when no template qualified and the
        // settings supply none.
        String keyStoreAlias = firstNonBlank(
            readString(settings, "KEYSTORE_ALIAS"),
            readString(settings, "KEY_STORE_ALIAS"),
            getString(security, "keyStoreAlias")
        );
        if (keyStoreAlias.isBlank()) {
            throw new ResourceApiException(
                "Unable to create an OPC UA connection resource because no local OPC UA security template exposed a key store alias."
            );
        }
        security.addProperty("keyStoreAlias", keyStoreAlias);

        // A flat alias password is passed through readJsonValue. Otherwise an existing merged
        // value is kept, including one from the nested security map. With neither, the build
        // fails.
        JsonElement aliasPassword = readJsonValue(settings, "KEYSTORE_ALIAS_PASSWORD");
        if (aliasPassword == null) {
            aliasPassword = readJsonValue(settings, "KEY_STORE_ALIAS_PASSWORD");
        }
        if (aliasPassword != null) {
            security.add("keyStoreAliasPassword", aliasPassword);
        } else if (security.has("keyStoreAliasPassword")) {
            security.add("keyStoreAliasPassword", copyElement(security.get("keyStoreAliasPassword")));
        } else {
            throw new ResourceApiException(
                "Unable to create an OPC UA connection resource because no local OPC UA security template exposed a key store alias password."
            );
        }

        return security;
    }

    /**
     * The enabled flag comes from FAILOVER_ENABLED, then the merged section, then false.
     */
    private JsonObject buildFailover(Map<String, Object> settings, JsonObject saved) {
        JsonObject failover = mergeObjects(saved, nestedObject(settings, "failover"));

        Boolean enabled = readBoolean(settings, "FAILOVER_ENABLED");
        if (enabled != null) {
            failover.addProperty("enabled", enabled);
        } else {
            failover.addProperty("enabled", getBooleanOrDefault(failover, "enabled", false));
        }

        // A flat threshold is stored as readNumber returns it, a Long or a Double such as 2.5. A
        // merged value is truncated to an int, with 3 when missing.
        Number threshold = readNumber(settings, "FAILOVER_THRESHOLD");
        if (threshold != null) {
            failover.addProperty("threshold", threshold);
        } else {
            failover.addProperty("threshold", getInt(failover, "threshold", DEFAULT_FAILOVER_THRESHOLD));
        }

        // Each failover URL and host override takes the flat key, then the merged value, and is
        // written as an empty string when both are blank.
        failover.addProperty(
            "discoveryUrl",
            firstNonBlank(readString(settings, "FAILOVER_DISCOVERY_URL"), getString(failover, "discoveryUrl"))
        );
        failover.addProperty(
            "endpointUrl",
            firstNonBlank(readString(settings, "FAILOVER_ENDPOINT_URL"), getString(failover, "endpointUrl"))
        );
        failover.addProperty(
            "hostOverride",
            firstNonBlank(readString(settings, "FAILOVER_HOST_OVERRIDE"), getString(failover, "hostOverride"))
        );

        return failover;
    }

    /**
     * Uses the settings of an existing OPC UA connection with a key store alias as a template,
     * preferring the built-in Ignition server connection.
     */
    private JsonObject findSavedSettings() {
        // Sorting a copy leaves the list returned by listResources untouched.
        List<Resource> resourceList = new ArrayList<>(resources.listResources(CONNECTION_RESOURCE_TYPE));
        // Known server names sort first, then the rest by case-insensitive name. For example,
        // "Ignition OPC UA Server" comes before "alpha", which comes before "Beta".
        resourceList.sort(
            Comparator.<Resource>comparingInt(resource -> rankOf(resourceName(resource)))
                .thenComparing(OpcUaConnectionManager::resourceName, String.CASE_INSENSITIVE_ORDER)
        );

        for (Resource resource : resourceList) {
            JsonObject config = readConfig(resource);
            // Resources whose config cannot be read, or whose profile type differs, are skipped.
            if (config == null || !OPC_UA_SERVER_TYPE.equals(getString(getObject(config, "profile"), "type"))) {
                continue;
            }

            JsonObject settings = getObject(config, "settings");
            JsonObject security = getObject(settings, "security");
            // The password key only has to exist; its value is not inspected, while the alias must
            // be non-blank.
            if (settings != null
                && security != null
                && !getString(security, "keyStoreAlias").isBlank()
                && security.has("keyStoreAliasPassword")) {
                // A copy is returned, so buildConfig can change it without touching the parsed
                // resource config.
                return settings.deepCopy();
            }
        }

        // An empty template makes every section rely on the caller's settings and the defaults;
        // buildSecurity then throws unless the settings give an alias and alias password.
        return new JsonObject();
    }

    /**
     * The version is the flat CONFIG_VERSION, then the template's value, then 2.
     */
    private Number resolveConfigVersion(Map<String, Object> settings, JsonObject saved) {
        Number configVersion = readNumber(settings, "CONFIG_VERSION");
        if (configVersion != null) {
            return configVersion;
        }

        Number savedVersion = getNumber(saved, "configVersion");
        return savedVersion != null ? savedVersion : DEFAULT_CONFIG_VERSION;
    }

    /**
     * A map value becomes a JSON object built from its entries and is not passed to encryptSecret;
     * an empty map counts as absent. Any other value is trimmed, so "  abc " goes to encryptSecret
     * as "abc", and blank text gives null.
     */
    private JsonElement readJsonValue(Map<String, Object> settings, String key) {
        Object value = settings.get(key);
        if (value == null) {
            return null;
        }

        if (value instanceof Map<?, ?> nested) {
            JsonObject object = new JsonObject();
            nested.forEach((k, v) -> putValue(object, String.valueOf(k), v));
            return object.size() == 0 ? null : object;
        }

        String text = String.valueOf(value).trim();
        return text.isEmpty() ? null : resources.encryptSecret(text);
    }

    /**
     * Never returns null: a missing or non-map value yields an empty object, so callers can merge
     * it directly.
     */
    private static JsonObject nestedObject(Map<String, Object> settings, String key) {
        Object value = settings.get(key);
        JsonObject object = new JsonObject();
        if (value instanceof Map<?, ?> nested) {
            nested.forEach((k, v) -> putValue(object, String.valueOf(k), v));
        }
        return object;
    }

    /**
     * The merge is shallow. For example, base {a:1, b:{x:1}} with overrides {b:{y:2}} yields {a:1,
     * b:{y:2}}, because a nested override replaces the whole nested object.
     */
    private static JsonObject mergeObjects(JsonObject base, JsonObject overrides) {
        JsonObject merged = base == null ? new JsonObject() : base.deepCopy();
        if (overrides == null) {
            return merged;
        }
        overrides.entrySet().forEach(entry -> merged.add(entry.getKey(), copyElement(entry.getValue())));
        return merged;
    }

    /**
     * Any failure opening or parsing config.json yields null, so that resource is skipped as a
     * template instead of failing the build.
     */
    private static JsonObject readConfig(Resource resource) {
        if (resource == null) {
            return null;
        }

        try (Reader reader = resource.getDataReader("config.json").orElse(null)) {
            if (reader == null) {
                return null;
            }

            JsonElement element = JsonParser.parseReader(reader);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Null values and blank keys are dropped. Booleans and numbers keep their JSON types, maps
     * recurse, and anything else, lists included, is stored as its string form.
     */
    private static void putValue(JsonObject object, String key, Object value) {
        if (object == null || key == null || key.isBlank() || value == null) {
            return;
        }

        if (value instanceof Boolean flag) {
            object.addProperty(key, flag);
            return;
        }

        if (value instanceof Number number) {
            object.addProperty(key, number);
            return;
        }

        if (value instanceof Map<?, ?> map) {
            JsonObject nested = new JsonObject();
            map.forEach((k, v) -> putValue(nested, String.valueOf(k), v));
            object.add(key, nested);
            return;
        }

        object.addProperty(key, String.valueOf(value));
    }

    /**
     * Returns null only for a missing or blank value. A non-zero number is true after int
     * conversion, so 0.5 gives false. The text "true" in any case, or "1", gives true, and any
     * other text gives false.
     */
    private static Boolean readBoolean(Map<String, Object> settings, String key) {
        Object value = settings.get(key);
        if (value instanceof Boolean flag) {
            return flag;
        }
        if (value instanceof Number number) {
            return number.intValue() != 0;
        }

        String text = value == null ? "" : String.valueOf(value).trim();
        if (text.isEmpty()) {
            return null;
        }
        return Boolean.parseBoolean(text) || "1".equals(text);
    }

    private static Boolean getBoolean(JsonObject object, String key) {
        return getBooleanOrDefault(object, key, null);
    }

    /**
     * The fallback covers absent keys, JSON null, objects and arrays, and any primitive that
     * getAsBoolean cannot convert.
     */
    private static Boolean getBooleanOrDefault(JsonObject object, String key, Boolean fallback) {
        if (object == null || key == null || !object.has(key)) {
            return fallback;
        }

        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return fallback;
        }

        try {
            return element.getAsBoolean();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Text containing a dot parses as a Double and other text as a Long. For example, "2.5" gives
     * 2.5, "10" gives 10, and "1e3" gives null because Long parsing fails.
     */
    private static Number readNumber(Map<String, Object> settings, String key) {
        Object value = settings.get(key);
        if (value instanceof Number number) {
            return number;
        }

        String text = value == null ? "" : String.valueOf(value).trim();
        if (text.isEmpty()) {
            return null;
        }

        try {
            return text.contains(".") ? (Number) Double.parseDouble(text) : (Number) Long.parseLong(text);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Absent keys, JSON null and non-primitives give null; a boolean primitive also ends in null
     * through the catch.
     */
    private static Number getNumber(JsonObject object, String key) {
        if (object == null || key == null || !object.has(key)) {
            return null;
        }

        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return null;
        }

        try {
            // Text is parsed here, not lazily in the caller, so non-numeric text gives null.
            return element.getAsJsonPrimitive().isString() ? new BigDecimal(element.getAsString()) : element.getAsNumber();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * longValue truncates fractions, so a stored 15000.7 is read as 15000.
     */
    private static long getLong(JsonObject object, String key, long fallback) {
        Number number = getNumber(object, key);
        return number == null ? fallback : number.longValue();
    }

    /**
     * The same rules as getLong apply, narrowed with intValue.
     */
    private static int getInt(JsonObject object, String key, int fallback) {
        Number number = getNumber(object, key);
        return number == null ? fallback : number.intValue();
    }

    /**
     * Any non-null value is turned into its trimmed string form; only a missing key gives an empty
     * string.
     */
    private static String readString(Map<String, Object> settings, String key) {
        Object value = settings.get(key);
        return value == null ? "" : String.valueOf(value).trim();
    }

    /**
     * Objects and arrays read as an empty string, like missing keys, so they count as blank in
     * firstNonBlank.
     */
    private static String getString(JsonObject object, String key) {
        if (object == null || key == null || !object.has(key)) {
            return "";
        }

        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return "";
        }

        return element.isJsonPrimitive() ? element.getAsString().trim() : "";
    }

    /**
     * Returns null rather than an empty object, which callers pass into mergeObjects and
     * getString, where null is handled.
     */
    private static JsonObject getObject(JsonObject object, String key) {
        if (object == null || key == null || !object.has(key)) {
            return null;
        }

        JsonElement element = object.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /**
     * JSON null is treated the same as a missing key.
     */
    private static JsonElement getElement(JsonObject object, String key) {
        if (object == null || key == null || !object.has(key)) {
            return null;
        }

        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    private static JsonElement copyElement(JsonElement element) {
        return element == null ? null : element.deepCopy();
    }

    /**
     * The first non-blank argument is returned trimmed, and an empty string when every argument is
     * blank or null.
     */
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

    private static String orDefault(String value, String fallback) {
        return value == null || value.isBlank() ? fallback : value.trim();
    }

    /**
     * Rank 0 puts the known server connections ahead of all others in the template search.
     */
    private static int rankOf(String name) {
        return KNOWN_SERVER_NAMES.contains(trimmed(name)) ? 0 : 1;
    }

    private static String resourceName(Resource resource) {
        return resource == null ? "" : trimmed(resource.getResourceName());
    }

    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }
}

// Stand-in for the host gateway's OPC UA module: written from this project's calls.
package com.zentevo.standin.gateway83.opc;

import com.codahale.metrics.health.HealthCheck;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.inductiveautomation.ignition.common.config.BasicPropertySet;
import com.inductiveautomation.ignition.common.config.PropertySet;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourcePath;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.common.tags.config.types.OpcTagGroupProperties;
import com.inductiveautomation.ignition.common.util.ResourceUtil;
import com.inductiveautomation.ignition.gateway.config.ConfigurationManager;
import com.inductiveautomation.ignition.gateway.config.ExtensionPoint;
import com.inductiveautomation.ignition.gateway.config.JsonResourceCodec;
import com.inductiveautomation.ignition.gateway.config.ResourceTypeMeta;
import com.inductiveautomation.ignition.gateway.metrics.IdentifiedHealthCheckResult;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.opc.OpcConnection;
import com.inductiveautomation.ignition.gateway.opc.OpcConnectionManager;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscription;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionNode;
import com.inductiveautomation.ignition.gateway.opcua.server.api.Device;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceExtensionPoint;
import com.inductiveautomation.ignition.gateway.opcua.server.api.DeviceProfileConfig;
import com.inductiveautomation.ignition.gateway.secrets.Plaintext;
import com.inductiveautomation.ignition.gateway.secrets.SecretConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The gateway's OPC side: the internal OPC UA server with its devices (device resources made by
 * the registered device types), and the OPC connections (opc-connection resources), including the
 * one named "Ignition OPC UA Server" to the internal server.
 *
 * <p>Use: construct, {@link #start()} before the module's setup, {@link #registerExtensionPoints}
 * with the module's extension points after setup, {@link #applyInput} for the sender's input file,
 * {@link #stop()} after the module's shutdown.
 */
public final class OpcStandIn {
    public static final String INTERNAL_CONNECTION = "Ignition OPC UA Server";
    static final ResourceType CONNECTION_TYPE = new ResourceType("ignition", "opc-connection");
    static final ResourceType DEVICE_TYPE = new ResourceType("com.inductiveautomation.opcua", "device");
    static final String OPC_UA_SERVER_TYPE = "com.inductiveautomation.OpcUaServerType";

    private final Logger logger = LoggerFactory.getLogger(OpcStandIn.class);
    private final GatewayContext context;
    private final InternalOpcUaServer server;
    private final StandInOpcManager opcManager = new StandInOpcManager();
    private final Map<String, DeviceExtensionPoint<?>> deviceTypes = new ConcurrentHashMap<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, String> deviceProblems = new ConcurrentHashMap<>();
    private final List<OpcSubscription> tagGroups = new ArrayList<>();

    public OpcStandIn(GatewayContext context, String bindAddress, int opcUaPort) {
        this.context = context;
        this.server = new InternalOpcUaServer(bindAddress, opcUaPort);
        DeviceExtensionPoint<JsonObject> memoryDevices = MemoryDevice.type();
        deviceTypes.put(memoryDevices.getTypeId(), memoryDevices);
    }

    public OpcConnectionManager getOpcManager() {
        return opcManager;
    }

    public void start() throws Exception {
        ConfigurationManager configurationManager = context.getConfigurationManager();
        configurationManager.getResourceTypeMetaRegistry()
                .register(ResourceTypeMeta.newBuilder(JsonObject.class).resourceType(CONNECTION_TYPE)
                        .categoryName("OPC Connections").statusDelegate(this::connectionHealth).build())
                .register(ResourceTypeMeta.newBuilder(JsonObject.class).resourceType(DEVICE_TYPE)
                        .categoryName("OPC UA Devices").statusDelegate(this::deviceHealth).build());
        server.start();
        logger.info("Internal OPC UA server listening on {}", server.endpointUrl());
        configurationManager.getResources(CONNECTION_TYPE)
                .forEach(resource -> applyConnection(resource.getResourcePath(), resource));
        configurationManager.getResources(DEVICE_TYPE)
                .forEach(resource -> applyDevice(resource.getResourcePath(), resource));
        configurationManager.addResourceListener(CONNECTION_TYPE, this::applyConnection);
        configurationManager.addResourceListener(DEVICE_TYPE, this::applyDevice);
        ensureInternalConnection(configurationManager);
    }

    /** Device types among the module's extension points; device resources of those types start now. */
    public void registerExtensionPoints(List<? extends ExtensionPoint<?>> extensionPoints) {
        for (ExtensionPoint<?> extensionPoint : extensionPoints) {
            if (extensionPoint instanceof DeviceExtensionPoint<?> deviceType) {
                deviceTypes.put(deviceType.getTypeId(), deviceType);
            }
        }
        for (Resource resource : context.getConfigurationManager().getResources(DEVICE_TYPE)) {
            if (!devices.containsKey(resource.getResourceName())) {
                applyDevice(resource.getResourcePath(), resource);
            }
        }
    }

    /**
     * The sender's input: "connections" become opc-connection resources, "devices" memory-device
     * resources, and each of "tagGroups" a subscription of its node ids, as the tag system makes.
     */
    public void applyInput(Path file) throws Exception {
        JsonObject input = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        ConfigurationManager configurationManager = context.getConfigurationManager();
        for (JsonElement element : array(input, "connections")) {
            JsonObject connection = element.getAsJsonObject();
            String url = connection.get("endpointUrl").getAsString();
            save(configurationManager, CONNECTION_TYPE, connection.get("name").getAsString(),
                    connectionConfig(url, null));
        }
        for (JsonElement element : array(input, "devices")) {
            JsonObject device = element.getAsJsonObject();
            JsonObject config = new JsonObject();
            JsonObject profile = new JsonObject();
            profile.addProperty("type", MemoryDevice.TYPE_ID);
            config.add("profile", profile);
            JsonObject settings = new JsonObject();
            settings.add("tags", device.has("tags") ? device.get("tags") : new JsonArray());
            config.add("settings", settings);
            save(configurationManager, DEVICE_TYPE, device.get("name").getAsString(), config);
        }
        for (JsonElement element : array(input, "tagGroups")) {
            JsonObject group = element.getAsJsonObject();
            String name = group.get("name").getAsString();
            String serverName = group.has("server") ? group.get("server").getAsString() : INTERNAL_CONNECTION;
            PropertySet properties = new BasicPropertySet();
            properties.set(OpcTagGroupProperties.OpcRateMS,
                    group.has("rateMs") ? group.get("rateMs").getAsInt() : StandInOpcManager.DEFAULT_RATE_MS);
            OpcSubscription subscription = opcManager.createSubscription(serverName, name, properties);
            List<OpcSubscriptionNode> nodes = new ArrayList<>();
            array(group, "nodeIds").forEach(id -> nodes.add(new TagGroupNode(new ServerNodeId(serverName, id.getAsString()), name)));
            subscription.createNodes(nodes);
            tagGroups.add(subscription);
        }
    }

    public void stop() {
        tagGroups.forEach(opcManager::deleteSubscription);
        tagGroups.clear();
        opcManager.stop();
        devices.forEach((name, device) -> server.removeDevice(name, device));
        devices.clear();
        server.stop();
    }

    private void ensureInternalConnection(ConfigurationManager configurationManager) {
        Resource existing = configurationManager.getNamedResource(CONNECTION_TYPE, INTERNAL_CONNECTION).orElse(null);
        JsonObject existingConfig = existing == null ? null : config(existing);
        if (existingConfig != null && server.endpointUrl().equals(StandInOpcManager.endpointUrl(existingConfig))) {
            return;
        }
        JsonObject security = new JsonObject();
        security.addProperty("keyStoreAlias", "server");
        try (Plaintext password = Plaintext.fromString(UUID.randomUUID().toString())) {
            security.add("keyStoreAliasPassword",
                    SecretConfig.embedded(context.getSystemEncryptionService().encryptToJson(password)).toJsonTree());
        }
        save(configurationManager, CONNECTION_TYPE, INTERNAL_CONNECTION, connectionConfig(server.endpointUrl(), security));
    }

    private static JsonObject connectionConfig(String endpointUrl, JsonObject security) {
        JsonObject endpoint = new JsonObject();
        endpoint.addProperty("discoveryUrl", endpointUrl);
        endpoint.addProperty("endpointUrl", endpointUrl);
        endpoint.addProperty("securityPolicy", "None");
        endpoint.addProperty("securityMode", "None");
        JsonObject settings = new JsonObject();
        settings.add("endpoint", endpoint);
        if (security != null) {
            settings.add("security", security);
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("type", OPC_UA_SERVER_TYPE);
        JsonObject config = new JsonObject();
        config.add("profile", profile);
        config.add("settings", settings);
        return config;
    }

    private static void save(ConfigurationManager configurationManager, ResourceType type, String name, JsonObject config) {
        configurationManager.saveResource(Resource.newBuilder()
                .setResourcePath(type.childPath(name))
                .setCollection("core")
                .putAttribute("enabled", true)
                .putData(JsonResourceCodec.CONFIG_KEY, config.toString())
                .build());
    }

    private void applyConnection(ResourcePath path, Resource resource) {
        opcManager.applyConnection(path.getName(), resource != null && ResourceUtil.isEnabled(resource),
                resource == null ? null : config(resource));
    }

    private synchronized void applyDevice(ResourcePath path, Resource resource) {
        String name = path.getName();
        Device previous = devices.remove(name);
        if (previous != null) {
            server.removeDevice(name, previous);
        }
        deviceProblems.remove(name);
        if (resource == null) {
            return;
        }
        if (!ResourceUtil.isEnabled(resource)) {
            deviceProblems.put(name, "Disabled");
            return;
        }
        JsonObject config = config(resource);
        JsonObject profile = config != null && config.has("profile") ? config.getAsJsonObject("profile") : new JsonObject();
        String type = profile.has("type") ? profile.get("type").getAsString() : "";
        DeviceExtensionPoint<?> deviceType = deviceTypes.get(type);
        if (deviceType == null) {
            deviceProblems.put(name, "No device type '" + type + "'");
            return;
        }
        try {
            Device device = deviceType.newDevice(server.deviceContext(name), new DeviceProfileConfig(type),
                    config.get("settings"));
            devices.put(name, device);
            server.addDevice(name, device);
        } catch (RuntimeException e) {
            devices.remove(name);
            deviceProblems.put(name, "Faulted");
            logger.warn("Unable to start device '{}'", name, e);
        }
    }

    private SortedMap<String, IdentifiedHealthCheckResult> deviceHealth(ResourcePath path) {
        Device device = devices.get(path.getName());
        String problem = deviceProblems.get(path.getName());
        if (device == null && problem == null) {
            return new TreeMap<>();
        }
        return status(device != null, device != null ? device.getStatus() : problem);
    }

    private SortedMap<String, IdentifiedHealthCheckResult> connectionHealth(ResourcePath path) {
        OpcConnection.State state = opcManager.connectionState(path.getName());
        return status(state == OpcConnection.State.CONNECTED,
                state == null ? "Disabled" : OpcClientConnection.describe(state));
    }

    private static SortedMap<String, IdentifiedHealthCheckResult> status(boolean healthy, String state) {
        HealthCheck.ResultBuilder builder = HealthCheck.Result.builder().withDetail("state", state);
        HealthCheck.Result result = (healthy ? builder.healthy() : builder.unhealthy()).withMessage(state).build();
        SortedMap<String, IdentifiedHealthCheckResult> checks = new TreeMap<>();
        checks.put("status", new IdentifiedHealthCheckResult("status", result));
        return checks;
    }

    /** The resource's config.json as an object; null when it has none or it is not a JSON object. */
    private static JsonObject config(Resource resource) {
        try {
            return JsonResourceCodec.readConfig(resource).map(JsonElement::getAsJsonObject).orElse(null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Iterable<JsonElement> array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : List.of();
    }
}

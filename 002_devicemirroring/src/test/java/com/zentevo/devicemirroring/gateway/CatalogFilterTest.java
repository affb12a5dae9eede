package com.zentevo.devicemirroring.gateway;

import com.codahale.metrics.health.HealthCheck;
import com.inductiveautomation.ignition.common.gson.JsonElement;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourcePath;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.gateway.metrics.IdentifiedHealthCheckResult;
import com.zentevo.devicemirroring.config.MirroringRole;
import com.zentevo.devicemirroring.config.MirroringSettings;

import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Which devices and connections the sender offers: allow and deny lists, role, the internal server. */
class CatalogFilterTest {

    @Test
    void denyListWinsAndAnEmptyAllowListAdmitsAll() {
        assertTrue(OpcDeviceCatalog.isSelected(" A ", Set.of(), Set.of("B")));
        assertFalse(OpcDeviceCatalog.isSelected("A", Set.of("A"), Set.of("A")));
        assertFalse(OpcDeviceCatalog.isSelected("C", Set.of("A"), Set.of()));
        assertFalse(OpcDeviceCatalog.isSelected("a", Set.of("A"), Set.of()));
        assertFalse(OpcDeviceCatalog.isSelected(" ", Set.of(), Set.of()));
    }

    @Test
    void devicesAreListedWithTypeAndStatusAndFiltered() {
        OpcDeviceCatalog catalog = new OpcDeviceCatalog(new Resources(
                resource("com.inductiveautomation.opcua", "device", "Dev2"),
                resource("com.inductiveautomation.opcua", "device", "Dev1")));
        assertEquals(List.of(new DeviceSummary("Dev1", true, "Running", "MemoryDevice"),
                new DeviceSummary("Dev2", true, "Running", "MemoryDevice")), catalog.listDevices());
        assertEquals(List.of("Dev1"), catalog.listSelectedDevices(settings(MirroringRole.Sending, "", "Dev2"))
                .stream().map(DeviceSummary::name).toList());
        assertEquals(List.of("Dev2"), catalog.listSelectedDevices(settings(MirroringRole.Sending, "Dev2", ""))
                .stream().map(DeviceSummary::name).toList());
        assertEquals(List.of(), catalog.listSelectedDevices(settings(MirroringRole.Receiving, "", "")));
    }

    @Test
    void connectionsLeaveOutTheInternalServerAndAreFiltered() {
        OpcConnectionCatalog catalog = new OpcConnectionCatalog(new Resources(
                resource("ignition", "opc-connection", "Ignition OPC UA Server"),
                resource("ignition", "opc-connection", "Plant"),
                resource("ignition", "opc-connection", "Other")), name -> List.of("urn:" + name));
        OpcConnectionSummary plant = catalog.listConnections().get(1);
        assertEquals(new OpcConnectionSummary("Plant", true, "Running", "com.inductiveautomation.OpcUaServerType",
                "", "opc.tcp://127.0.0.1:4841", List.of("urn:Plant")), plant);
        assertEquals(List.of("Plant"), catalog.listSelectedConnections(settings(MirroringRole.Sending, "", "Other"))
                .stream().map(OpcConnectionSummary::name).toList());
    }

    private static MirroringSettings settings(MirroringRole role, String allow, String deny) {
        return new MirroringSettings(true, role, "127.0.0.1", 8043, false, "", null, false, false,
                true, allow, deny, true, allow, deny);
    }

    private static Resource resource(String module, String type, String name) {
        String config = type.equals("device")
                ? "{\"profile\": {\"type\": \"MemoryDevice\"}, \"settings\": {}}"
                : "{\"profile\": {\"type\": \"com.inductiveautomation.OpcUaServerType\"},"
                        + " \"settings\": {\"endpoint\": {\"endpointUrl\": \"opc.tcp://127.0.0.1:4841\"}}}";
        return Resource.newBuilder().setResourcePath(new ResourceType(module, type).childPath(name))
                .putAttribute("enabled", true).putData("config.json", config).build();
    }

    /** Resources as the gateway lists them, each with a "status" health check of "Running". */
    private record Resources(Resource... resources) implements ResourceApi {
        @Override
        public List<Resource> listResources(ResourceType resourceType) {
            return List.of(resources);
        }

        @Override
        public SortedMap<String, IdentifiedHealthCheckResult> getInstanceHealthChecks(ResourceType type, ResourcePath path) {
            HealthCheck.Result result = HealthCheck.Result.builder().healthy().withDetail("state", "Running").build();
            return new TreeMap<>(java.util.Map.of("status", new IdentifiedHealthCheckResult("status", result)));
        }

        @Override
        public void createResource(ResourceType type, String name, String description, boolean enabled, JsonObject config) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean deleteResource(ResourceType type, String name) {
            throw new UnsupportedOperationException();
        }

        @Override
        public JsonElement encryptSecret(String plaintext) {
            throw new UnsupportedOperationException();
        }
    }
}

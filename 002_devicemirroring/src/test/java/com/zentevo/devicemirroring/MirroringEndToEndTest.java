package com.zentevo.devicemirroring;

import com.inductiveautomation.ignition.common.gson.JsonArray;
import com.inductiveautomation.ignition.common.gson.JsonElement;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.common.gson.JsonParser;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.stack.core.NodeIds;
import org.eclipse.milo.opcua.stack.core.types.builtin.ByteString;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.DateTime;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.eclipse.milo.opcua.stack.core.types.enumerated.TimestampsToReturn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static com.zentevo.devicemirroring.GatewayProcess.ROUTES;
import static com.zentevo.devicemirroring.GatewayProcess.SETTINGS;
import static com.zentevo.devicemirroring.GatewayProcess.await;
import static com.zentevo.devicemirroring.GatewayProcess.awaitTrue;
import static com.zentevo.devicemirroring.GatewayProcess.json;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A sender and a receiver gateway as two processes: the sender's devices, OPC connections and tag
 * values reach the receiver, read back with an OPC UA client.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MirroringEndToEndTest {
    /** Devices Bulk0..Bulk199 and the connection Bulk to their tags, denied until the last test. */
    private static final List<String> BULK = IntStream.range(0, 200).mapToObj(i -> "Bulk" + i).toList();
    private static final String INPUT = """
            {"connections": [{"name": "Plant", "endpointUrl": "opc.tcp://127.0.0.1:%1$d"},
                             {"name": "Other", "endpointUrl": "opc.tcp://127.0.0.1:%1$d"},
                             {"name": "Bulk", "endpointUrl": "opc.tcp://127.0.0.1:%1$d"}],
             "devices": [{"name": "Dev1", "tags": [
                 {"name": "Bool", "type": "Boolean", "value": true}, {"name": "Int", "type": "Int32", "value": 5},
                 {"name": "Long", "type": "Int64", "value": 1099511627776}, {"name": "Flt", "type": "Float", "value": 1.5},
                 {"name": "Dbl", "type": "Double", "value": 2.25}, {"name": "Str", "type": "String", "value": "hello"},
                 {"name": "Bytes", "type": "ByteString", "value": "AAEC"},
                 {"name": "DblArr", "type": "Double", "array": true, "value": [1.5, 2.5]},
                 {"name": "StrArr", "type": "String", "array": true, "value": ["a", "b"]}]},
               {"name": "Dev2", "tags": [{"name": "Int", "type": "Int32", "value": 7}]}%2$s],
             "tagGroups": [{"name": "Default", "rateMs": 500, "nodeIds": ["ns=1;s=[Dev1]Bool", "ns=1;s=[Dev1]Int",
                 "ns=1;s=[Dev1]Long", "ns=1;s=[Dev1]Flt", "ns=1;s=[Dev1]Dbl", "ns=1;s=[Dev1]Str", "ns=1;s=[Dev1]Bytes",
                 "ns=1;s=[Dev1]DblArr", "ns=1;s=[Dev1]StrArr", "ns=1;s=[Dev2]Int"]},
               {"name": "PlantGroup", "rateMs": 500, "server": "Plant", "nodeIds": ["ns=1;s=[Dev1]Int", "ns=1;s=[Dev1]Bytes"]},
               {"name": "OtherGroup", "rateMs": 500, "server": "Other", "nodeIds": ["ns=1;s=[Dev1]Int"]},
               {"name": "BulkGroup", "rateMs": 500, "nodeIds": [%3$s]},
               {"name": "BulkConnectionGroup", "rateMs": 500, "server": "Bulk", "nodeIds": [%3$s]}]}
            """;

    @TempDir
    static Path dir;
    private GatewayProcess receiver;
    private GatewayProcess sender;
    private OpcUaClient receiverOpc;
    private OpcUaClient senderOpc;
    private String senderSettings;

    @BeforeAll
    void startGateways() throws Exception {
        int receiverHttp = GatewayProcess.freePort();
        int receiverOpcUa = GatewayProcess.freePort();
        int senderOpcUa = GatewayProcess.freePort();
        Path input = dir.resolve("input.json");
        Files.writeString(input, String.format(INPUT, senderOpcUa,
                BULK.stream().map(name -> ", {\"name\": \"" + name + "\", \"tags\": [{\"name\": \"T\", \"type\": \"Int32\", \"value\": 1}]}").collect(Collectors.joining()),
                BULK.stream().map(name -> "\"ns=1;s=[" + name + "]T\"").collect(Collectors.joining(", "))));
        CompletableFuture<GatewayProcess> r = CompletableFuture.supplyAsync(() -> start(() -> GatewayProcess.start(
                dir.resolve("receiver"), "--name", "Receiver", "--http-port", String.valueOf(receiverHttp),
                "--opcua-port", String.valueOf(receiverOpcUa))));
        CompletableFuture<GatewayProcess> s = CompletableFuture.supplyAsync(() -> start(() -> GatewayProcess.start(
                dir.resolve("sender"), "--name", "Sender", "--opcua-port", String.valueOf(senderOpcUa),
                "--input", input.toString())));
        receiver = r.join();
        sender = s.join();
        receiver.saveReceivingSettings();
        senderSettings = "{\"enabled\": true, \"mirroringRole\": \"Sending\", \"host\": \"127.0.0.1\","
                + " \"port\": " + receiverHttp + ", \"useSSL\": false, \"enableOpcUaDevices\": true,"
                + " \"blacklistedOpcUaDevices\": \"Dev2%s\", \"enableOpcConnections\": true,"
                + " \"blacklistedOpcConnections\": \"Other%s\"}";
        assertEquals(200, sender.put(SETTINGS, String.format(senderSettings,
                BULK.stream().map(name -> "\\n" + name).collect(Collectors.joining()), "\\nBulk")).statusCode());
        receiverOpc = connect("opc.tcp://127.0.0.1:" + receiverOpcUa);
        senderOpc = connect("opc.tcp://127.0.0.1:" + senderOpcUa);

        String systemId = await("pending sender", () -> {
            JsonArray pending = get(receiver, "/status/receiver").getAsJsonObject().getAsJsonArray("pendingConnections");
            return pending.isEmpty() ? null : pending.get(0).getAsJsonObject().get("systemId").getAsString();
        });
        assertEquals(200, receiver.post(ROUTES + "/status/receiver/approve?systemId=" + systemId, "").statusCode());
    }

    @AfterAll
    void stopGateways() throws Exception {
        for (OpcUaClient client : new OpcUaClient[] {receiverOpc, senderOpc}) {
            if (client != null) {
                client.disconnect();
            }
        }
        for (GatewayProcess gateway : new GatewayProcess[] {sender, receiver}) {
            if (gateway != null) {
                gateway.close();
            }
        }
    }

    @Test
    @Order(1)
    void allowedDevicesAndConnectionsAreMirroredDeniedOnesNot() throws Exception {
        awaitTrue("Dev1 and Plant on the receiver", () -> names(get(receiver, "/status/receiver/devices")).contains("Dev1")
                && names(get(receiver, "/status/receiver/connections")).contains("Plant"));
        assertEquals(List.of("Dev1"), names(get(sender, "/status/sender/devices")));
        assertEquals(List.of("Plant"), names(get(sender, "/status/sender/connections")));
        assertEquals(List.of("Dev1"), names(get(receiver, "/status/receiver/devices")));
        assertEquals(List.of("Plant"), names(get(receiver, "/status/receiver/connections")));
        JsonObject device = get(receiver, "/status/receiver/devices").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Running", device.get("status").getAsString());
        awaitTrue("Dev1 values", () -> read(receiverOpc, "ns=1;s=[Dev1]Int").getStatusCode().isGood());
        assertTrue(read(receiverOpc, "ns=1;s=[Dev2]Int").getStatusCode().isBad());
    }

    @Test
    @Order(2)
    void everyKindOfValueArrives() throws Exception {
        awaitTrue("all tags", () -> read(receiverOpc, "ns=1;s=[Dev1]StrArr").getStatusCode().isGood());
        assertEquals(true, value("Bool"));
        assertEquals(5, value("Int"));
        assertEquals(1099511627776L, value("Long"));
        assertEquals(1.5f, value("Flt"));
        assertEquals(2.25, value("Dbl"));
        assertEquals("hello", value("Str"));
        assertEquals(ByteString.of(new byte[] {0, 1, 2}), value("Bytes"));
        assertArrayEquals(new Double[] {1.5, 2.5}, (Object[]) value("DblArr"));
        assertArrayEquals(new String[] {"a", "b"}, (Object[]) value("StrArr"));
    }

    @Test
    @Order(3)
    void writtenValuesArriveWithQualityAndSourceTime() throws Exception {
        Instant source = Instant.parse("2024-01-02T03:04:05Z");
        write(42, StatusCode.GOOD, source);
        DataValue mirrored = await("written value", () -> {
            DataValue value = read(receiverOpc, "ns=1;s=[Dev1]Int");
            return Integer.valueOf(42).equals(value.getValue().getValue()) ? value : null;
        });
        assertEquals(source, mirrored.getSourceTime().getJavaInstant());
        assertTrue(mirrored.getStatusCode().isGood());
        write(43, StatusCode.UNCERTAIN, source);
        DataValue uncertain = await("uncertain value", () -> {
            DataValue value = read(receiverOpc, "ns=1;s=[Dev1]Int");
            return Integer.valueOf(43).equals(value.getValue().getValue()) ? value : null;
        });
        assertTrue(uncertain.getStatusCode().isUncertain(), uncertain.getStatusCode().toString());
    }

    @Test
    @Order(4)
    void nodeRoutesListTheMirroredNodes() throws Exception {
        List<String> deviceTags = List.of("Bool", "Bytes", "Dbl", "DblArr", "Flt", "Int", "Long", "Str", "StrArr");
        awaitTrue("receiver device nodes", () -> paths(get(receiver, "/status/receiver/device-nodes?deviceName=Dev1"))
                .equals(deviceTags));
        assertEquals(deviceTags, paths(get(sender, "/status/sender/device-nodes?deviceName=Dev1")));
        List<String> connectionNodes = List.of("ns=1;s=[Dev1]Bytes", "ns=1;s=[Dev1]Int");
        awaitTrue("receiver connection nodes", () -> paths(get(receiver, "/status/receiver/connection-nodes?connectionName=Plant"))
                .equals(connectionNodes));
        assertEquals(connectionNodes, paths(get(sender, "/status/sender/connection-nodes?connectionName=Plant")));
    }

    @Test
    @Order(5)
    void mirroredConnectionIsServedOnItsOwnEndpoint() throws Exception {
        // The receiver's opc-connection resource "Plant" points at the mirror server the module runs.
        JsonObject config = JsonParser.parseString(Files.readString(dir.resolve("receiver")
                .resolve("config/resources/core/ignition/opc-connection/Plant/config.json"))).getAsJsonObject();
        String url = config.getAsJsonObject("settings").getAsJsonObject("endpoint").get("endpointUrl").getAsString();
        OpcUaClient plant = connect(url);
        try {
            List<String> namespaces = Arrays.asList((String[]) read(plant, NodeIds.Server_NamespaceArray).getValue().getValue());
            int index = namespaces.indexOf("urn:standin:gateway:opcua-server");
            assertTrue(index > 0, namespaces.toString());
            assertEquals(ByteString.of(new byte[] {0, 1, 2}),
                    await("Plant value", () -> read(plant, new NodeId(index, "[Dev1]Bytes")).getValue().getValue()));
        } finally {
            plant.disconnect();
        }
    }

    @Test
    @Order(6)
    void resetsSyncDevicesAndConnectionsBack() throws Exception {
        post(receiver, "/status/receiver/reset/devices");
        post(receiver, "/status/receiver/reset/connections");
        awaitTrue("Dev1 and Plant back", () -> names(get(receiver, "/status/receiver/devices")).contains("Dev1")
                && names(get(receiver, "/status/receiver/connections")).contains("Plant"));
        write(100, StatusCode.GOOD, Instant.now());
        awaitTrue("value after reset", () -> Integer.valueOf(100).equals(value("Int")));
        awaitTrue("connection nodes after reset", () -> get(receiver, "/status/receiver/connection-nodes?connectionName=Plant")
                .toString().contains("100"));
    }

    @Test
    @Order(7)
    void manyDevicesAtOnceKeepTheLinkUp() throws Exception {
        assertEquals(200, sender.put(SETTINGS, String.format(senderSettings, "", "")).statusCode());
        awaitTrue("bulk devices and values", () -> names(get(receiver, "/status/receiver/devices")).size() == BULK.size() + 1
                && get(receiver, "/status/receiver/device-nodes?deviceName=Bulk199").getAsJsonArray().size() == 1
                && get(receiver, "/status/receiver/connection-nodes?connectionName=Bulk").getAsJsonArray().size() == BULK.size());
        assertEquals("Approved", get(sender, "/status/sender").getAsJsonObject().getAsJsonObject("connection").get("status").getAsString());
        assertFalse(Files.readString(dir.resolve("sender-gateway.log")).contains("websocket error"));
    }

    private static JsonElement get(GatewayProcess gateway, String route) {
        return json(gateway.get(ROUTES + route));
    }

    private static void post(GatewayProcess gateway, String route) {
        HttpResponse<String> response = gateway.post(ROUTES + route, "");
        assertEquals(200, response.statusCode(), response.body());
    }

    private static OpcUaClient connect(String url) throws Exception {
        OpcUaClient client = OpcUaClient.create(url);
        client.connect();
        return client;
    }

    private static DataValue read(OpcUaClient client, NodeId nodeId) throws Exception {
        return client.readValues(0, TimestampsToReturn.Both, List.of(nodeId)).get(0);
    }

    private static DataValue read(OpcUaClient client, String nodeId) throws Exception {
        return read(client, NodeId.parse(nodeId));
    }

    private Object value(String tag) throws Exception {
        return read(receiverOpc, "ns=1;s=[Dev1]" + tag).getValue().getValue();
    }

    private void write(int value, StatusCode status, Instant source) throws Exception {
        StatusCode result = senderOpc.writeValues(List.of(NodeId.parse("ns=1;s=[Dev1]Int")),
                List.of(new DataValue(new Variant(value), status, new DateTime(source), null))).get(0);
        assertTrue(result.isGood(), result.toString());
    }

    private static List<String> names(JsonElement json) {
        List<String> names = new ArrayList<>();
        json.getAsJsonArray().forEach(entry -> names.add(entry.getAsJsonObject().get("name").getAsString()));
        return names;
    }

    private static List<String> paths(JsonElement json) {
        List<String> paths = new ArrayList<>();
        json.getAsJsonArray().forEach(entry -> paths.add(entry.getAsJsonObject().get("path").getAsString()));
        return paths;
    }

    private static GatewayProcess start(Callable<GatewayProcess> start) {
        try {
            return start.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.zentevo.deviceMirroring;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.stack.core.types.builtin.ByteString;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.eclipse.milo.opcua.stack.core.types.enumerated.TimestampsToReturn;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static com.zentevo.deviceMirroring.GatewayProcess.await;
import static com.zentevo.deviceMirroring.GatewayProcess.awaitTrue;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A sender and a receiver gateway as two processes: the sender's in-memory devices, its OPC
 * connections and their tag values reach the receiver, read back with an OPC UA client.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MirroringEndToEndTest {
    @TempDir
    static Path dir;
    private GatewayProcess receiver;
    private GatewayProcess sender;
    private OpcUaClient receiverOpc;
    private OpcUaClient senderOpc;

    private static final String INPUT = """
            {"connections": [{"name": "Plant", "endpointUrl": "opc.tcp://127.0.0.1:%1$d"},
                             {"name": "Other", "endpointUrl": "opc.tcp://127.0.0.1:%1$d"}],
             "devices": [{"name": "Dev1", "tags": [
                 {"name": "Bool", "type": "Boolean", "value": true}, {"name": "Int", "type": "Int32", "value": 5},
                 {"name": "Long", "type": "Int64", "value": 1099511627776}, {"name": "Flt", "type": "Float", "value": 1.5},
                 {"name": "Dbl", "type": "Double", "value": 2.25}, {"name": "Str", "type": "String", "value": "hello"},
                 {"name": "Bytes", "type": "ByteString", "value": "AAEC"},
                 {"name": "DblArr", "type": "Double", "array": true, "value": [1.5, 2.5]},
                 {"name": "IntArr", "type": "Int32", "array": true, "value": [1, 2, 3]}]},
               {"name": "Dev2", "tags": [{"name": "Int", "type": "Int32", "value": 7}]}],
             "tagGroups": [{"name": "Default", "rateMs": 500, "nodeIds": ["ns=1;s=[Dev1]Bool", "ns=1;s=[Dev1]Int",
                 "ns=1;s=[Dev1]Long", "ns=1;s=[Dev1]Flt", "ns=1;s=[Dev1]Dbl", "ns=1;s=[Dev1]Str", "ns=1;s=[Dev1]Bytes",
                 "ns=1;s=[Dev1]DblArr", "ns=1;s=[Dev1]IntArr", "ns=1;s=[Dev2]Int"]},
               {"name": "PlantGroup", "rateMs": 500, "server": "Plant", "nodeIds": ["ns=1;s=[Dev1]Int"]},
               {"name": "OtherGroup", "rateMs": 500, "server": "Other", "nodeIds": ["ns=1;s=[Dev1]Int"]}]}
            """;

    @BeforeAll
    void startGateways() throws Exception {
        int receiverHttp = GatewayProcess.freePort();
        int senderOpcUa = GatewayProcess.freePort();
        Path input = dir.resolve("input.json");
        Files.writeString(input, String.format(INPUT, senderOpcUa));
        CompletableFuture<GatewayProcess> r = CompletableFuture.supplyAsync(() -> start(() -> GatewayProcess.start("Receiver",
                dir.resolve("receiver"), receiverHttp, GatewayProcess.freePort(), GatewayProcess.settings("Receiving"))));
        CompletableFuture<GatewayProcess> s = CompletableFuture.supplyAsync(() -> start(() -> GatewayProcess.start("Sender",
                dir.resolve("sender"), GatewayProcess.freePort(), senderOpcUa,
                GatewayProcess.settings("Sending", "Port", receiverHttp, "BlacklistedOpcUaDevices", "Dev2",
                        "BlacklistedOpcConnections", "Other"), "--input", input.toString())));
        receiver = r.join();
        sender = s.join();
        receiverOpc = connect(receiver.opcUaPort);
        senderOpc = connect(sender.opcUaPort);

        String systemId = await("pending sender", () -> {
            JSONArray pending = (JSONArray) receiver.json("/status/receiver", "pendingConnections");
            return pending.isEmpty() ? null : pending.getJSONObject(0).getString("systemId");
        });
        receiver.post("/status/receiver/approve?systemId=" + systemId);
    }

    @AfterAll
    void stopGateways() throws Exception {
        for (OpcUaClient c : new OpcUaClient[]{receiverOpc, senderOpc}) {
            if (c != null) {
                c.disconnect().get(10, TimeUnit.SECONDS);
            }
        }
        for (GatewayProcess g : new GatewayProcess[]{sender, receiver}) {
            if (g != null) {
                g.close();
            }
        }
    }

    @Test
    @Order(1)
    void allowedDevicesAreMirroredDeniedOnesNot() throws Exception {
        awaitTrue("Dev1 on the receiver", () -> names(receiver.get("/status/receiver/devices")).contains("Dev1"));
        assertEquals(List.of("Dev1"), names(receiver.get("/status/receiver/devices")));
        awaitTrue("Dev1 tag", () -> read(receiverOpc, "ns=1;s=[Dev1]Int").getStatusCode().isGood());
        assertTrue(read(receiverOpc, "ns=1;s=[Dev2]Int").getStatusCode().isBad());
    }

    @Test
    @Order(2)
    void allowedConnectionsAreMirroredWithTheirValues() throws Exception {
        awaitTrue("Plant on the receiver", () -> names(receiver.get("/status/receiver/connections")).contains("Plant"));
        assertEquals(List.of("Plant"), names(receiver.get("/status/receiver/connections")));
        assertEquals(5, plantValue());
    }

    @Test
    @Order(3)
    void everyKindOfValueArrivesWithItsSourceTime() throws Exception {
        awaitTrue("all tags", () -> read(receiverOpc, "ns=1;s=[Dev1]IntArr").getStatusCode().isGood());
        assertEquals(true, value("Bool"));
        assertEquals(5, value("Int"));
        assertEquals(1099511627776L, value("Long"));
        assertEquals(1.5f, value("Flt"));
        assertEquals(2.25, value("Dbl"));
        assertEquals("hello", value("Str"));
        assertEquals(ByteString.of(new byte[]{0, 1, 2}), value("Bytes"));
        assertArrayEquals(new Double[]{1.5, 2.5}, (Object[]) value("DblArr"));
        assertArrayEquals(new Integer[]{1, 2, 3}, (Object[]) value("IntArr"));
        Instant source = read(receiverOpc, "ns=1;s=[Dev1]Int").getSourceTime().getJavaInstant();
        assertTrue(source.isAfter(Instant.now().minus(1, ChronoUnit.HOURS)), "source time " + source);
    }

    @Test
    @Order(4)
    void writesOnTheSenderReachTheReceiver() throws Exception {
        write(99);
        awaitTrue("written value", () -> Integer.valueOf(99).equals(value("Int")));
    }

    @Test
    @Order(5)
    void metricsCountTheMirroredTags() throws Exception {
        JSONObject dev = new JSONArray(receiver.get("/status/receiver/devices")).getJSONObject(0);
        assertEquals(9, dev.getInt("tagCount"));
        assertTrue(dev.getLong("bytesPerSec") >= 0);
        assertEquals(9, new JSONArray(sender.get("/status/sender/devices")).getJSONObject(0).getInt("tagCount"));
        assertEquals(1, new JSONArray(receiver.get("/status/receiver/connections")).getJSONObject(0).getInt("tagCount"));
        assertEquals(1, ((JSONArray) receiver.json("/status/receiver", "approvedConnections")).length());
    }

    @Test
    @Order(6)
    void resetDevicesSyncsThemBack() throws Exception {
        receiver.post("/status/receiver/reset/devices");
        awaitTrue("Dev1 back", () -> names(receiver.get("/status/receiver/devices")).contains("Dev1"));
        write(100);
        awaitTrue("value after reset", () -> Integer.valueOf(100).equals(value("Int")));
    }

    @Test
    @Order(7)
    void resetConnectionsServesThemAgain() throws Exception {
        receiver.post("/status/receiver/reset/connections");
        awaitTrue("Plant back", () -> names(receiver.get("/status/receiver/connections")).contains("Plant"));
        assertEquals(1, receiver.records("OpcUaConnectionSettings").length());
        write(101);
        awaitTrue("Plant value after reset", () -> Integer.valueOf(101).equals(plantValue()));
    }

    @Test
    @Order(8)
    void deniedDevicesReportNoStatus() throws Exception {
        // the sender's status passes run every 10 s; once one reported Plant, the device pass ran too
        awaitTrue("a status pass", () -> receiver.log().contains("from Sender for connection 'Plant'"));
        assertFalse(receiver.log().contains("status for device 'Dev2'"));
    }

    /** Plant's Int read through the receiver's own server for it, whose URL is in the receiver's records. */
    private Object plantValue() throws Exception {
        String url = receiver.records("OpcUaConnectionSettings").getJSONObject(0).getString("DiscoveryUrl");
        OpcUaClient plant = OpcUaClient.create(url);
        plant.connect().get(30, TimeUnit.SECONDS);
        try {
            return await("Plant value", () -> read(plant, "ns=1;s=[Dev1]Int").getValue().getValue());
        } finally {
            plant.disconnect().get(10, TimeUnit.SECONDS);
        }
    }

    private static OpcUaClient connect(int port) throws Exception {
        OpcUaClient c = OpcUaClient.create("opc.tcp://127.0.0.1:" + port);
        c.connect().get(30, TimeUnit.SECONDS);
        return c;
    }

    private static DataValue read(OpcUaClient c, String nodeId) throws Exception {
        return c.readValue(0, TimestampsToReturn.Both, NodeId.parse(nodeId)).get(10, TimeUnit.SECONDS);
    }

    private Object value(String tag) throws Exception {
        return read(receiverOpc, "ns=1;s=[Dev1]" + tag).getValue().getValue();
    }

    private void write(int value) throws Exception {
        assertTrue(senderOpc.writeValue(NodeId.parse("ns=1;s=[Dev1]Int"), new DataValue(new Variant(value), null, null))
                .get(10, TimeUnit.SECONDS).isGood());
    }

    private static List<String> names(String json) {
        List<String> names = new ArrayList<>();
        new JSONArray(json).forEach(o -> names.add(((JSONObject) o).getString("name")));
        return names;
    }

    private static GatewayProcess start(Callable<GatewayProcess> start) {
        try {
            return start.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.zentevo.devicemirroring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.inductiveautomation.ignition.common.gson.JsonElement;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.common.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** A stand-in gateway with this module, started from its launcher in its own JVM (127.0.0.1, free ports). */
public final class GatewayProcess implements AutoCloseable {
    /** The module's data routes. */
    static final String ROUTES = "/data/com.zentevo.devicemirroring";
    /** The module's settings resource. */
    static final String SETTINGS = "/resource-api/com.zentevo.devicemirroring/settings";
    /** The list of the module's approved-sender resources. */
    static final String APPROVED_SENDERS = "/resource-api/com.zentevo.devicemirroring/approved-senders?list";

    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private final Process process;
    private final String baseUrl;

    private GatewayProcess(Process process, String baseUrl) {
        this.process = process;
        this.baseUrl = baseUrl;
    }

    /** Starts a gateway on the data folder; its output goes to gateway.log beside the folder. */
    static GatewayProcess start(Path dataDir, String... extraArgs) throws Exception {
        List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "com.zentevo.standin.gateway83.Launcher",
                "--name", "Test Gateway",
                "--http-port", String.valueOf(freePort()),
                "--opcua-port", String.valueOf(freePort()),
                "--data", dataDir.toString()));
        command.addAll(List.of(extraArgs));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Path log = dataDir.resolveSibling(dataDir.getFileName() + "-gateway.log");
        CompletableFuture<String> ready = new CompletableFuture<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                    BufferedWriter output = Files.newBufferedWriter(log, StandardCharsets.UTF_8,
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                for (String line; (line = lines.readLine()) != null; ) {
                    output.write(line + "\n");
                    output.flush();
                    if (line.startsWith("READY ")) {
                        ready.complete(line.substring("READY ".length()).trim());
                    }
                }
            } catch (IOException e) {
                ready.completeExceptionally(e);
            }
            ready.completeExceptionally(new IllegalStateException("The gateway exited:\n" + tail(log)));
        });
        reader.setDaemon(true);
        reader.start();
        try {
            return new GatewayProcess(process, ready.get(90, TimeUnit.SECONDS));
        } catch (Exception e) {
            process.destroyForcibly();
            throw e;
        }
    }

    private static String tail(Path log) {
        try {
            List<String> lines = Files.readAllLines(log);
            return String.join("\n", lines.subList(Math.max(0, lines.size() - 40), lines.size()));
        } catch (IOException e) {
            return "(no output)";
        }
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    HttpResponse<String> get(String path) {
        return send(HttpRequest.newBuilder(URI.create(baseUrl + path)).GET());
    }

    HttpResponse<String> put(String path, String json) {
        return send(HttpRequest.newBuilder(URI.create(baseUrl + path))
                .header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString(json)));
    }

    HttpResponse<String> post(String path, String json) {
        return send(HttpRequest.newBuilder(URI.create(baseUrl + path))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json)));
    }

    HttpResponse<String> post(String path, byte[] body) {
        return send(HttpRequest.newBuilder(URI.create(baseUrl + path))
                .header("Content-Type", "application/octet-stream").POST(HttpRequest.BodyPublishers.ofByteArray(body)));
    }

    /** Saves the settings that make this gateway an enabled receiver, as the settings page does. */
    void saveReceivingSettings() {
        assertEquals(200, put(SETTINGS, "{\"enabled\": true, \"mirroringRole\": \"Receiving\", \"port\": 8043}").statusCode());
    }

    /** The body of a response that must be 200 OK, parsed as JSON. */
    static JsonElement json(HttpResponse<String> response) {
        assertEquals(200, response.statusCode(), response.body());
        return JsonParser.parseString(response.body());
    }

    /** The body of a response that must be 200 OK, parsed as a JSON object. */
    static JsonObject jsonObject(HttpResponse<String> response) {
        return json(response).getAsJsonObject();
    }

    /** Polls until the probe gives a non-null result (90 s at most). */
    static <T> T await(String what, Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 90_000;
        while (true) {
            T result = probe.call();
            if (result != null) {
                return result;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(500);
        }
    }

    /** Polls until the probe holds (90 s at most). */
    static void awaitTrue(String what, Callable<Boolean> probe) throws Exception {
        await(what, () -> probe.call() ? true : null);
    }

    private static HttpResponse<String> send(HttpRequest.Builder request) {
        try {
            return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Stops the gateway as on SIGTERM (its shutdown hook shuts the module down). */
    @Override
    public void close() throws InterruptedException {
        process.destroy();
        if (!process.waitFor(30, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
    }
}

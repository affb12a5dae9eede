package com.zentevo.deviceMirroring;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One stand-in gateway (the 8.1 launcher) in its own JVM, on 127.0.0.1 ports, with the module
 * settings seeded into its data folder. Closing it sends SIGTERM, as a user's Ctrl-C would.
 */
public final class GatewayProcess implements AutoCloseable {
    public static final String MODULE_ROUTES = "/data/com.zentevo.deviceMirroring";
    private static final HttpClient FOLLOWING_REDIRECTS = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    public final int httpPort;
    public final int opcUaPort;
    public final Path data;
    private final List<String> cmd;
    private final Process process;
    private final Path log;
    private final HttpClient http = HttpClient.newHttpClient();

    private GatewayProcess(int httpPort, int opcUaPort, Path data, List<String> cmd, Process process, Path log) {
        this.httpPort = httpPort;
        this.opcUaPort = opcUaPort;
        this.data = data;
        this.cmd = cmd;
        this.process = process;
        this.log = log;
    }

    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** The module settings row: defaults (enabled, no SSL, devices and connections on) plus the given columns. */
    public static Map<String, Object> settings(String role, Object... columns) {
        Map<String, Object> row = new LinkedHashMap<>(Map.of("Id", 0, "Enabled", true, "MirroringRole", role,
                "Host", "127.0.0.1", "Port", 8043, "UseSSL", false,
                "EnableOpcUaDevices", true, "EnableOpcConnections", true));
        for (int i = 0; i < columns.length; i += 2) {
            row.put((String) columns[i], columns[i + 1]);
        }
        return row;
    }

    /** Writes the module settings row into a data folder, as the gateway's record file. */
    public static void seed(Path data, Map<String, Object> settings) throws IOException {
        Files.createDirectories(data);
        JSONObject tables = new JSONObject().put("DeviceMirroringSettingsRecord", new JSONArray().put(new JSONObject(settings)));
        Files.writeString(data.resolve("records.json"), new JSONObject().put("tables", tables).toString());
    }

    /** Starts the launcher and returns once it printed READY. */
    public static GatewayProcess start(String name, Path data, int httpPort, int opcUaPort,
                                       Map<String, Object> settings, String... extraArgs) throws Exception {
        seed(data, settings);
        List<String> cmd = new ArrayList<>(List.of(jdkTool("java"),
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "com.zentevo.standin.gateway81.Launcher", "--name", name, "--http-port", String.valueOf(httpPort),
                "--opcua-port", String.valueOf(opcUaPort), "--data", data.toString()));
        cmd.addAll(List.of(extraArgs));
        return launch(httpPort, opcUaPort, data, cmd, data.resolveSibling(name + ".log"));
    }

    /** Runs the JDK's keytool with the given arguments, its output discarded, and returns its exit code. */
    public static int keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(jdkTool("keytool")));
        cmd.addAll(List.of(args));
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }

    private static String jdkTool(String name) {
        return Path.of(System.getProperty("java.home"), "bin", name).toString();
    }

    /** Starts this (closed) gateway again on its data folder, keeping what it stored. */
    public GatewayProcess restart() throws Exception {
        return launch(httpPort, opcUaPort, data, cmd, log);
    }

    private static GatewayProcess launch(int httpPort, int opcUaPort, Path data, List<String> cmd, Path log) throws Exception {
        Files.deleteIfExists(log);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        GatewayProcess g = new GatewayProcess(httpPort, opcUaPort, data, cmd, p, log);
        long end = System.currentTimeMillis() + 180_000;
        while (!g.log().contains("READY http://")) {
            if (!p.isAlive() || System.currentTimeMillis() > end) {
                g.close();
                throw new IllegalStateException(data + " did not start:\n" + g.log());
            }
            Thread.sleep(250);
        }
        return g;
    }

    /** Polls until the probe gives a non-null result (90 s at most). */
    public static <T> T await(String what, Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 90_000;
        while (true) {
            T result = probe.call();
            if (result != null) {
                return result;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(500);
        }
    }

    /** Polls until the condition holds (90 s at most). */
    public static void awaitTrue(String what, Callable<Boolean> condition) throws Exception {
        await(what, () -> condition.call() ? true : null);
    }

    /** A JSON route's value at a path of keys, e.g. json("/status/sender", "connection", "status"). */
    public Object json(String route, String... keys) throws Exception {
        Object o = new JSONObject(get(route));
        for (String k : keys) {
            o = ((JSONObject) o).get(k);
        }
        return o;
    }

    /** The rows of one table of the records this gateway stored, e.g. records("SenderApprovedRecord"). */
    public JSONArray records(String table) throws IOException {
        return new JSONObject(Files.readString(data.resolve("records.json"))).getJSONObject("tables").getJSONArray(table);
    }

    public String log() throws IOException {
        return Files.exists(log) ? Files.readString(log) : "";
    }

    /** GET on a module route, e.g. "/status/receiver". */
    public String get(String route) throws Exception {
        return send(HttpRequest.newBuilder(uri(route)).GET());
    }

    public String post(String route) throws Exception {
        return send(HttpRequest.newBuilder(uri(route)).POST(HttpRequest.BodyPublishers.noBody()));
    }

    /** GET on a page of this gateway outside the module routes, e.g. "/web/status/overview". */
    public String page(String path) throws Exception {
        return send(HttpRequest.newBuilder(uri(httpPort, path)).GET());
    }

    /** The status code of a GET on the web server at a port, redirects followed, e.g. for "/system/mirror-receiver-ws". */
    public static int statusCode(int httpPort, String path) throws Exception {
        return FOLLOWING_REDIRECTS.send(HttpRequest.newBuilder(uri(httpPort, path)).GET().build(),
                HttpResponse.BodyHandlers.discarding()).statusCode();
    }

    private URI uri(String route) {
        return uri(httpPort, MODULE_ROUTES + route);
    }

    private static URI uri(int httpPort, String path) {
        return URI.create("http://127.0.0.1:" + httpPort + path);
    }

    private String send(HttpRequest.Builder request) throws Exception {
        HttpResponse<String> r = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
        if (r.statusCode() != 200) {
            throw new IllegalStateException(r.statusCode() + " " + r.body());
        }
        return r.body();
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        if (!process.waitFor(30, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
    }
}

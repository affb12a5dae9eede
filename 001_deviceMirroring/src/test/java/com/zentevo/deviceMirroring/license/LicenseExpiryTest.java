package com.zentevo.deviceMirroring.license;

import com.inductiveautomation.ignition.common.licensing.LicenseMode;
import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.web.WebResourceManager;
import com.zentevo.deviceMirroring.GatewayHook;
import com.zentevo.deviceMirroring.GatewayProcess;
import com.zentevo.standin.gateway81.opc.OpcStandIn;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.ee8.websocket.server.config.JettyWebSocketServletContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.json.JSONArray;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.zentevo.deviceMirroring.GatewayProcess.awaitTrue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The host tells the module that its trial ran out: the receiver closes its sessions and its
 * endpoint, the sender stops for good. One gateway runs in this JVM, so the test can make the
 * host's call on its hook; the other side is a gateway process.
 */
class LicenseExpiryTest {
    private static final LicenseState EXPIRED = new LicenseState(LicenseMode.Trial, true);

    @TempDir
    Path dir;
    private GatewayContext context;
    private OpcStandIn opc;
    private Server server;
    private GatewayHook hook;
    private GatewayProcess other;

    @AfterEach
    void stop() throws Exception {
        if (hook != null) {
            hook.shutdown();
        }
        if (server != null) {
            server.stop();
        }
        if (opc != null) {
            opc.stop();
            context.shutdown();
        }
        if (other != null) {
            other.close();
        }
    }

    @Test
    void anExpiredTrialClosesTheReceiversSessionsAndEndpoint() throws Exception {
        int port = GatewayProcess.freePort();
        startHere(port, GatewayProcess.settings("Receiving"));
        other = GatewayProcess.start("Sender", dir.resolve("sender"), GatewayProcess.freePort(), GatewayProcess.freePort(),
                GatewayProcess.settings("Sending", "Port", port));
        awaitTrue("sender waiting", () -> "Waiting".equals(other.json("/status/sender", "connection", "status")));

        hook.notifyLicenseStateChanged(EXPIRED);
        awaitTrue("sender disconnected", () -> "Disconnected".equals(other.json("/status/sender", "connection", "status")));
        assertEquals(404, GatewayProcess.statusCode(port, "/system/mirror-receiver-ws"));
    }

    @Test
    void anExpiredTrialStopsTheSenderForGood() throws Exception {
        other = GatewayProcess.start("Receiver", dir.resolve("receiver"), GatewayProcess.freePort(), GatewayProcess.freePort(),
                GatewayProcess.settings("Receiving"));
        startHere(GatewayProcess.freePort(), GatewayProcess.settings("Sending", "Port", other.httpPort));
        awaitTrue("pending sender", () -> !pending().isEmpty());

        hook.notifyLicenseStateChanged(EXPIRED);
        awaitTrue("link closed", () -> pending().isEmpty());
        // past the sender's 10 s retry delay and its 5 s check: it has not come back
        Thread.sleep(16_000);
        assertTrue(pending().isEmpty());
        // nor does its idle tag batch run hold an executor thread
        assertTrue(Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().endsWith(".TagBatchProcessor")));
    }

    private JSONArray pending() throws Exception {
        return (JSONArray) other.json("/status/receiver", "pendingConnections");
    }

    /** This JVM plays the host for one gateway with a running trial, as the launcher does. */
    private void startHere(int httpPort, Map<String, Object> settings) throws Exception {
        Path data = dir.resolve("here");
        GatewayProcess.seed(data, settings);
        context = new GatewayContext(data, "Here");
        opc = new OpcStandIn(context, "127.0.0.1", GatewayProcess.freePort());
        context.setOpcStandIn(opc);
        opc.start();
        server = new Server(new InetSocketAddress("127.0.0.1", httpPort));
        ServletContextHandler web = new ServletContextHandler();
        JettyWebSocketServletContainerInitializer.configure(web, null);
        server.setHandler(web);
        context.setWebResourceManager(new WebResourceManager(web));
        hook = new GatewayHook();
        hook.setup(context);
        hook.startup(new LicenseState(LicenseMode.Trial, false));
        server.start();
    }
}

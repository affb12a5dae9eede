// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway83;

import com.inductiveautomation.ignition.common.licensing.LicenseMode;
import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.inductiveautomation.ignition.gateway.dataroutes.RouteGroup;
import com.inductiveautomation.ignition.gateway.model.AbstractGatewayModuleHook;
import com.zentevo.standin.common.TrialLicense;
import com.zentevo.standin.gateway83.opc.OpcStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts a stand-in gateway with the part-002 module, doing what the host does with a module:
 * context, internal OPC UA server, hook (by class name), licence, setup, legacy migration, startup,
 * routes, pages, mounted resources, Jetty, then the sender input. Stops it all on exit.
 *
 * <pre>
 * --name &lt;gateway name&gt;        (default Gateway)
 * --http-port &lt;port&gt;            (default 8088)
 * --https-port &lt;port&gt; --keystore &lt;file.p12&gt; --keystore-password &lt;pw&gt;   (optional TLS connector)
 * --opcua-port &lt;port&gt;           (internal OPC UA server, default 62541)
 * --data &lt;folder&gt;               (default ./data)
 * --input &lt;sender-input.json&gt;   (optional: connections, in-memory devices, tag groups)
 * --bind &lt;address&gt;              (default 127.0.0.1)
 * </pre>
 * Prints {@code READY http://<address>:<port>} once started.
 */
public final class Launcher {
    static final String HOOK_CLASS = "com.zentevo.devicemirroring.GatewayHook";
    private static final Set<String> OPTIONS = Set.of("--name", "--http-port", "--https-port", "--keystore",
            "--keystore-password", "--opcua-port", "--data", "--input", "--bind");
    private static final Logger LOGGER = LoggerFactory.getLogger(Launcher.class);

    private final Map<String, String> options;
    private StandInGatewayContext context;
    private WebServer webServer;
    private OpcStandIn opc;
    private AbstractGatewayModuleHook hook;
    private TrialLicense trial;

    private Launcher(Map<String, String> options) {
        this.options = options;
    }

    public static void main(String[] args) throws Exception {
        Launcher launcher = new Launcher(parse(args));
        Runtime.getRuntime().addShutdownHook(new Thread(launcher::stop, "gateway-shutdown"));
        try {
            launcher.start();
        } catch (Exception | Error e) {
            LOGGER.error("The gateway did not start", e);
            System.exit(1);
        }
    }

    private void start() throws Exception {
        String name = options.getOrDefault("--name", "Gateway");
        String bind = options.getOrDefault("--bind", "127.0.0.1");
        Path dataDir = Path.of(options.getOrDefault("--data", "data")).toAbsolutePath();
        String keystore = options.get("--keystore");
        webServer = new WebServer(name, bind, port("--http-port", 8088), port("--https-port", 0),
                keystore == null ? null : Path.of(keystore), options.getOrDefault("--keystore-password", ""));
        Files.createDirectories(dataDir);
        context = new StandInGatewayContext(dataDir, name, webServer.getWebResourceManager());
        webServer.setConfigurationManager(context.getConfigurationManager());

        opc = new OpcStandIn(context, bind, port("--opcua-port", 62541));
        context.setOpcManager(opc.getOpcManager());
        opc.start();

        hook = (AbstractGatewayModuleHook) Class.forName(HOOK_CLASS).getDeclaredConstructor().newInstance();
        String moduleId = hook.getClass().getPackageName();
        LicenseState licenseState;
        if (hook.isFreeModule()) {
            licenseState = new LicenseState(LicenseMode.Activated, false);
        } else {
            trial = new TrialLicense(expired -> {
                LOGGER.warn("The trial licence of {} has expired", moduleId);
                hook.notifyLicenseStateChanged(expired);
            });
            licenseState = trial.getState();
        }
        LOGGER.info("Module {}: licence {}", moduleId, licenseState);

        hook.setup(context);
        opc.registerExtensionPoints(hook.getExtensionPoints());
        context.getConfigurationManager().getMigrationStrategyRegistry()
                .runMigrations(context, dataDir.resolve("config").resolve("migrations-done"));
        hook.startup(licenseState);

        RouteGroup routes = new RouteGroup();
        hook.mountRouteHandlers(routes);
        webServer.mountRoutes(moduleId, routes);
        if (hook.getMountPathAlias().isPresent() && hook.getMountedResourceFolder().isPresent()) {
            webServer.mountResources(hook.getMountPathAlias().get(), hook.getClass().getClassLoader(),
                    hook.getMountedResourceFolder().get());
        }
        webServer.start();

        if (options.containsKey("--input")) {
            opc.applyInput(Path.of(options.get("--input")));
        }
        String host = bind.equals("0.0.0.0") || bind.equals("::") ? "127.0.0.1" : bind;
        System.out.println("READY http://" + host + ":" + webServer.getPort());
        System.out.flush();
    }

    private synchronized void stop() {
        if (hook != null) {
            run("module shutdown", hook::shutdown);
            hook = null;
        }
        if (opc != null) {
            run("OPC stop", opc::stop);
            opc = null;
        }
        if (webServer != null) {
            run("web server stop", webServer::stop);
            webServer = null;
        }
        if (trial != null) {
            trial.stop();
        }
        if (context != null) {
            context.shutdownExecutors();
        }
    }

    private static void run(String what, ThrowingRunnable step) {
        try {
            step.run();
        } catch (Exception e) {
            LOGGER.warn("{} failed", what, e);
        }
    }

    private interface ThrowingRunnable {
        void run() throws Exception;
    }

    private int port(String option, int fallback) {
        return options.containsKey(option) ? Integer.parseInt(options.get(option)) : fallback;
    }

    private static Map<String, String> parse(String[] args) {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            if (!OPTIONS.contains(args[i]) || i + 1 >= args.length) {
                throw new IllegalArgumentException("Unknown option or missing value: " + args[i]
                        + " (options: " + OPTIONS + ")");
            }
            options.put(args[i], args[++i]);
        }
        return options;
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81;

import com.inductiveautomation.ignition.common.licensing.LicenseMode;
import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.inductiveautomation.ignition.gateway.dataroutes.RouteGroup;
import com.inductiveautomation.ignition.gateway.model.AbstractGatewayModuleHook;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.model.IgnitionWebApp;
import com.inductiveautomation.ignition.gateway.web.WebResourceManager;
import com.zentevo.standin.common.TrialLicense;
import com.zentevo.standin.gateway81.opc.OpcStandIn;
import com.zentevo.standin.gateway81.web.MountedResourceServlet;
import com.zentevo.standin.gateway81.web.RouteServlet;

import java.nio.file.Path;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.wicket.protocol.http.WicketFilter;
import org.eclipse.jetty.ee8.servlet.FilterHolder;
import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.ee8.servlet.ServletHolder;
import org.eclipse.jetty.ee8.websocket.server.config.JettyWebSocketServletContainerInitializer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.ssl.SslContextFactory;

/**
 * Plays the host gateway for one module: context, internal OPC UA server, the module hook's
 * setup/startup with a trial licence, routes, pages, servlets and resources on one Jetty server,
 * then the sender input. Options: --name, --http-port, --https-port with --keystore and
 * --keystore-password, --opcua-port, --data, --input, --bind, --hook, --module-id.
 */
public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (!args[i].startsWith("--")) {
                throw new IllegalArgumentException("Unexpected argument: " + args[i]);
            }
            opt.put(args[i].substring(2), args[i + 1]);
        }
        if (args.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value for " + args[args.length - 1]);
        }
        System.setProperty("org.slf4j.simpleLogger.showDateTime", "true");
        String name = opt.getOrDefault("name", "Gateway");
        String bind = opt.getOrDefault("bind", "127.0.0.1");
        int httpPort = Integer.parseInt(opt.getOrDefault("http-port", "8088"));
        int opcUaPort = Integer.parseInt(opt.getOrDefault("opcua-port", "62541"));
        Path data = Path.of(opt.getOrDefault("data", "data")).toAbsolutePath();
        String hookClass = opt.getOrDefault("hook", "com.zentevo.deviceMirroring.GatewayHook");
        String moduleId = opt.getOrDefault("module-id", hookClass.substring(0, hookClass.lastIndexOf('.')));

        GatewayContext context = new GatewayContext(data, name);
        OpcStandIn opc = new OpcStandIn(context, bind, opcUaPort);
        context.setOpcStandIn(opc);
        opc.start();

        Server server = new Server();
        ServerConnector http = new ServerConnector(server);
        http.setHost(bind);
        http.setPort(httpPort);
        server.addConnector(http);
        if (opt.containsKey("https-port")) {
            SslContextFactory.Server ssl = new SslContextFactory.Server();
            ssl.setKeyStorePath(Path.of(opt.get("keystore")).toAbsolutePath().toString());
            ssl.setKeyStorePassword(opt.getOrDefault("keystore-password", ""));
            ssl.setKeyStoreType("PKCS12");
            HttpConfiguration https = new HttpConfiguration();
            https.addCustomizer(new SecureRequestCustomizer(false));
            ServerConnector tls = new ServerConnector(server, new SslConnectionFactory(ssl, "http/1.1"), new HttpConnectionFactory(https));
            tls.setHost(bind);
            tls.setPort(Integer.parseInt(opt.get("https-port")));
            server.addConnector(tls);
        }
        ServletContextHandler web = new ServletContextHandler(ServletContextHandler.SESSIONS);
        web.setContextPath("/");
        JettyWebSocketServletContainerInitializer.configure(web, null);
        server.setHandler(web);
        context.setWebResourceManager(new WebResourceManager(web));

        AbstractGatewayModuleHook hook = (AbstractGatewayModuleHook) Class.forName(hookClass).getDeclaredConstructor().newInstance();
        TrialLicense trial = null;
        LicenseState licenseState;
        if (hook.isFreeModule()) {
            licenseState = new LicenseState(LicenseMode.Activated, false);
        } else {
            trial = new TrialLicense(hook::notifyLicenseStateChanged);
            licenseState = trial.getState();
        }
        hook.setup(context);
        hook.startup(licenseState);

        RouteGroup routes = new RouteGroup();
        hook.mountRouteHandlers(routes);
        RouteServlet routeServlet = new RouteServlet();
        routeServlet.addGroup(moduleId, routes);
        web.addServlet(new ServletHolder(routeServlet), "/data/*");

        WicketFilter wicket = new WicketFilter(new IgnitionWebApp(context, hook));
        FilterHolder wicketHolder = new FilterHolder(wicket);
        wicketHolder.setInitParameter(WicketFilter.FILTER_MAPPING_PARAM, "/web/*");
        web.addFilter(wicketHolder, "/web/*", EnumSet.of(DispatcherType.REQUEST));

        MountedResourceServlet resources = new MountedResourceServlet();
        if (hook.getMountPathAlias().isPresent() && hook.getMountedResourceFolder().isPresent()) {
            resources.mount(hook.getMountPathAlias().get(), hook.getMountedResourceFolder().get(), hook.getClass().getClassLoader());
        }
        web.addServlet(new ServletHolder(resources), "/res/*");
        web.addServlet(new ServletHolder(new HttpServlet() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws java.io.IOException {
                resp.sendRedirect("/web/status");
            }
        }), "");

        server.start();

        TrialLicense trialToStop = trial;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                hook.shutdown();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            opc.stop();
            try {
                server.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (trialToStop != null) {
                trialToStop.stop();
            }
            context.shutdown();
        }, "gateway-shutdown"));

        if (opt.containsKey("input")) {
            opc.applyInput(Path.of(opt.get("input")));
        }
        System.out.println("READY http://" + bind + ":" + http.getLocalPort());
        System.out.flush();
        server.join();
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway83;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourcePath;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.common.util.ResourceUtil;
import com.inductiveautomation.ignition.gateway.config.ConfigurationManager;
import com.inductiveautomation.ignition.gateway.config.JsonResourceCodec;
import com.inductiveautomation.ignition.gateway.config.ResourceTypeMeta;
import com.inductiveautomation.ignition.gateway.config.ValidationErrors;
import com.inductiveautomation.ignition.gateway.dataroutes.HttpMethod;
import com.inductiveautomation.ignition.gateway.dataroutes.RequestContext;
import com.inductiveautomation.ignition.gateway.dataroutes.RouteGroup;
import com.inductiveautomation.ignition.gateway.web.WebResourceManager;
import com.inductiveautomation.ignition.gateway.web.nav.NavigationModel;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.ee10.websocket.server.config.JettyWebSocketServletContainerInitializer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The gateway's one Jetty server: module routes under /data/&lt;moduleId&gt;/..., servlets under
 * /system/&lt;alias&gt;, mounted resources under /res/&lt;alias&gt;/..., the navigation pages under
 * /app&lt;route&gt; (an index of them at /), and the plain resource endpoint /resource-api/... .
 * The stand-in has no users, so routes are served without the permission checks they declare.
 */
final class WebServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Map<String, String> CONTENT_TYPES = Map.of(
            "js", "text/javascript", "mjs", "text/javascript", "css", "text/css", "html", "text/html",
            "json", "application/json", "png", "image/png", "svg", "image/svg+xml", "ico", "image/x-icon");

    private final Logger logger = LoggerFactory.getLogger(WebServer.class);
    private final Server server = new Server();
    private final ServletContextHandler context = new ServletContextHandler("/");
    private final WebResourceManager webResourceManager = new WebResourceManager(context);
    private final Map<String, RouteGroup> routeGroups = new ConcurrentHashMap<>();
    private final Map<String, MountedFolder> mountedFolders = new ConcurrentHashMap<>();
    private final String gatewayName;
    private ConfigurationManager configurationManager;

    WebServer(String gatewayName, String bindAddress, int httpPort, int httpsPort, Path keystore, String keystorePassword) {
        this.gatewayName = gatewayName;
        ServerConnector http = new ServerConnector(server);
        http.setHost(bindAddress);
        http.setPort(httpPort);
        server.addConnector(http);
        if (httpsPort > 0) {
            if (keystore == null) {
                throw new IllegalArgumentException("--https-port needs --keystore");
            }
            SslContextFactory.Server ssl = new SslContextFactory.Server();
            ssl.setKeyStorePath(keystore.toAbsolutePath().toString());
            ssl.setKeyStorePassword(keystorePassword);
            HttpConfiguration httpsConfig = new HttpConfiguration();
            SecureRequestCustomizer secure = new SecureRequestCustomizer();
            secure.setSniHostCheck(false);
            httpsConfig.addCustomizer(secure);
            ServerConnector https = new ServerConnector(server,
                    new SslConnectionFactory(ssl, "http/1.1"), new HttpConnectionFactory(httpsConfig));
            https.setHost(bindAddress);
            https.setPort(httpsPort);
            server.addConnector(https);
        }
        JettyWebSocketServletContainerInitializer.configure(context, null);
        context.addServlet(new ServletHolder(new RoutesServlet()), "/data/*");
        context.addServlet(new ServletHolder(new MountedResourceServlet()), "/res/*");
        context.addServlet(new ServletHolder(new PageServlet()), "/app/*");
        context.addServlet(new ServletHolder(new ResourceApiServlet()), "/resource-api/*");
        context.addServlet(new ServletHolder(new IndexServlet()), "");
        server.setHandler(context);
    }

    WebResourceManager getWebResourceManager() {
        return webResourceManager;
    }

    void setConfigurationManager(ConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    void mountRoutes(String moduleId, RouteGroup routes) {
        routeGroups.put(moduleId, routes);
    }

    void mountResources(String alias, ClassLoader loader, String folder) {
        mountedFolders.put(alias, new MountedFolder(loader, folder));
    }

    void start() throws Exception {
        server.start();
    }

    void stop() throws Exception {
        server.stop();
    }

    /** The port the HTTP connector listens on. */
    int getPort() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    private record MountedFolder(ClassLoader loader, String folder) {
    }

    private static void writeJson(HttpServletResponse response, int status, JsonElement json) throws IOException {
        response.setStatus(status);
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(GSON.toJson(json));
    }

    private static JsonObject message(String key, String value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        return json;
    }

    /** /data/&lt;moduleId&gt;/&lt;route&gt;: the module's mounted routes. */
    private final class RoutesServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String path = request.getPathInfo() == null ? "/" : request.getPathInfo();
            int slash = path.indexOf('/', 1);
            RouteGroup group = slash < 0 ? null : routeGroups.get(path.substring(1, slash));
            HttpMethod method;
            try {
                method = HttpMethod.valueOf(request.getMethod());
            } catch (IllegalArgumentException e) {
                response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
            Optional<RouteGroup.Route> route = group == null ? Optional.empty() : group.find(method, path.substring(slash));
            if (route.isEmpty()) {
                writeJson(response, HttpServletResponse.SC_NOT_FOUND, message("error", "No route " + method + " " + path));
                return;
            }
            RouteGroup.Route r = route.get();
            try {
                if (r.nocache()) {
                    response.setHeader("Cache-Control", "no-store");
                }
                Object result = r.handler().handle(new RequestContext(request), response);
                if (response.isCommitted() || result == null) {
                    return;
                }
                String body = r.renderer() != null ? r.renderer().render(result)
                        : result instanceof String text ? text : result.toString();
                response.setContentType(r.type() != null ? r.type()
                        : result instanceof JsonElement ? "application/json" : "text/plain");
                response.setCharacterEncoding("UTF-8");
                response.getWriter().write(body);
            } catch (Exception e) {
                logger.error("Route {} failed", path, e);
                if (!response.isCommitted()) {
                    response.reset();
                    writeJson(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message("error", String.valueOf(e)));
                }
            }
        }
    }

    /** /res/&lt;alias&gt;/&lt;path&gt;: files from the module's mounted classpath folder. */
    private final class MountedResourceServlet extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String path = request.getPathInfo() == null ? "" : request.getPathInfo();
            int slash = path.indexOf('/', 1);
            MountedFolder mounted = slash < 0 ? null : mountedFolders.get(path.substring(1, slash));
            String file = slash < 0 ? "" : path.substring(slash + 1);
            URL url = mounted == null || file.isEmpty() || file.contains("..") || file.endsWith("/")
                    ? null : mounted.loader().getResource(mounted.folder() + "/" + file);
            if (url == null) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            String extension = file.substring(file.lastIndexOf('.') + 1).toLowerCase();
            response.setContentType(CONTENT_TYPES.getOrDefault(extension, "application/octet-stream"));
            response.setHeader("Cache-Control", "no-cache");
            try (InputStream in = url.openStream()) {
                in.transferTo(response.getOutputStream());
            }
        }
    }

    /** /app&lt;route&gt;: a navigation page, i.e. the page's JS export rendered into a div. */
    private final class PageServlet extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String route = request.getPathInfo();
            Optional<NavigationModel.Page> page = webResourceManager.getNavigationModel().getPages().stream()
                    .filter(p -> p.routePath().equals(route)).findFirst();
            if (page.isEmpty()) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            NavigationModel.Page p = page.get();
            JsonElement resourceType = p.resourceType() == null ? null : resourceTypeJson(p.resourceType());
            String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(p.label()) + " - "
                    + escape(gatewayName) + "</title></head><body>\n" + navigation()
                    + "<div id=\"page\"></div>\n<script type=\"module\">import { " + p.exportName() + " } from "
                    + GSON.toJson(p.module().jsPath()) + "; " + p.exportName()
                    + "({ root: document.getElementById('page'), route: " + GSON.toJson(p.routePath())
                    + ", moduleId: " + GSON.toJson(p.module().id()) + ", resourceType: "
                    + (resourceType == null ? "null" : GSON.toJson(resourceType)) + " });</script>\n</body></html>\n";
            response.setContentType("text/html");
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write(html);
        }
    }

    /** /: the gateway's name and its pages. */
    private final class IndexServlet extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            response.setContentType("text/html");
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(gatewayName)
                    + "</title></head><body>\n<h1>" + escape(gatewayName) + "</h1>\n" + navigation() + "</body></html>\n");
        }
    }

    private String navigation() {
        StringBuilder html = new StringBuilder("<nav>");
        for (NavigationModel.Page page : webResourceManager.getNavigationModel().getPages()) {
            html.append("<a href=\"/app").append(escape(page.routePath())).append("\">").append(escape(page.categoryLabel()))
                    .append(" / ").append(escape(page.label())).append("</a> ");
        }
        return html.append("</nav>\n").toString();
    }

    private static JsonObject resourceTypeJson(ResourceType type) {
        JsonObject json = new JsonObject();
        json.addProperty("module", type.moduleId());
        json.addProperty("type", type.typeId());
        return json;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * /resource-api/&lt;moduleId&gt;/&lt;typeId&gt;[/&lt;name&gt;]: GET a config (a singleton type without a
     * saved resource answers its default config; "?list" lists a named type), PUT a config, which the
     * type's validator must accept; the save reaches the type's resource handlers.
     */
    private final class ResourceApiServlet extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            Target target = target(request, response);
            if (target == null) {
                return;
            }
            if (target.name == null && !target.meta.isSingleton()) {
                JsonArray list = new JsonArray();
                for (Resource resource : configurationManager.getResources(target.meta.getResourceType())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", resource.getResourceName());
                    item.addProperty("enabled", ResourceUtil.isEnabled(resource));
                    item.add("config", config(resource));
                    list.add(item);
                }
                writeJson(response, HttpServletResponse.SC_OK, list);
                return;
            }
            Optional<Resource> resource = configurationManager.getResource(target.path());
            if (resource.isPresent()) {
                writeJson(response, HttpServletResponse.SC_OK, config(resource.get()));
            } else if (target.name == null && target.meta.getDefaultConfig() != null) {
                writeJson(response, HttpServletResponse.SC_OK, defaultConfig(target.meta));
            } else {
                writeJson(response, HttpServletResponse.SC_NOT_FOUND, message("error", "No resource " + target.path()));
            }
        }

        @Override
        protected void doPut(HttpServletRequest request, HttpServletResponse response) throws IOException {
            Target target = target(request, response);
            if (target == null) {
                return;
            }
            if (target.meta.isSingleton() != (target.name == null)) {
                writeJson(response, HttpServletResponse.SC_BAD_REQUEST, errors(ValidationErrors.newBuilder().addGeneralMessage(
                        target.meta.isSingleton() ? "A singleton resource has no name." : "A named resource needs a name.").build()));
                return;
            }
            try (InputStreamReader reader = new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8)) {
                save(target.meta, target.path(), JsonParser.parseReader(reader));
                writeJson(response, HttpServletResponse.SC_OK, okJson());
            } catch (ValidationErrors.ValidationException e) {
                writeJson(response, HttpServletResponse.SC_BAD_REQUEST, errors(e.getErrors()));
            } catch (RuntimeException e) {
                writeJson(response, HttpServletResponse.SC_BAD_REQUEST, errors(ValidationErrors.newBuilder()
                        .addGeneralMessage("The config was not saved: " + e.getMessage()).build()));
            }
        }

        private <T> void save(ResourceTypeMeta<T> meta, ResourcePath path, JsonElement body) {
            configurationManager.saveConfig(meta, path, meta.getCodec().decode(body));
        }

        private <T> JsonElement defaultConfig(ResourceTypeMeta<T> meta) {
            return meta.getCodec().encode(meta.getDefaultConfig());
        }

        private JsonElement config(Resource resource) {
            return JsonResourceCodec.readConfig(resource).orElseGet(JsonObject::new);
        }

        private Target target(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String[] parts = request.getPathInfo() == null ? new String[0] : request.getPathInfo().substring(1).split("/", 3);
            Optional<ResourceTypeMeta<?>> meta = parts.length < 2 ? Optional.empty()
                    : configurationManager.getResourceTypeMetaRegistry().find(new ResourceType(parts[0], parts[1]));
            if (meta.isEmpty()) {
                writeJson(response, HttpServletResponse.SC_NOT_FOUND, message("error", "No such resource type"));
                return null;
            }
            return new Target(meta.get(), parts.length > 2 && !parts[2].isEmpty() ? parts[2] : null);
        }

        private JsonObject okJson() {
            JsonObject ok = new JsonObject();
            ok.addProperty("ok", true);
            return ok;
        }

        private JsonObject errors(ValidationErrors validationErrors) {
            JsonArray errors = new JsonArray();
            for (ValidationErrors.FieldMessage error : validationErrors.getMessages()) {
                JsonObject item = new JsonObject();
                item.addProperty("field", error.field());
                item.addProperty("message", error.message());
                errors.add(item);
            }
            JsonObject body = new JsonObject();
            body.add("errors", errors);
            return body;
        }
    }

    private record Target(ResourceTypeMeta<?> meta, String name) {
        ResourcePath path() {
            return name == null ? meta.getResourceType().rootPath() : meta.getResourceType().childPath(name);
        }
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.dataroutes;

import com.inductiveautomation.ignition.gateway.dataroutes.openapi.ParameterObject;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.RequestBodyObject;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A module's routes, served under /data/&lt;moduleId&gt;/. Each mounted route answers one method on
 * one path; the handler's result is written by the route's renderer (without one: a String as is,
 * anything else as its toString(), e.g. a JSON tree).
 */
public final class RouteGroup {
    private final List<Route> routes = new CopyOnWriteArrayList<>();

    public RouteMounter newRoute(String path) {
        return new RouteMounter(path);
    }

    public Optional<Route> find(HttpMethod method, String path) {
        return routes.stream().filter(route -> route.method() == method && route.path().equals(path)).findFirst();
    }

    /** Turns a handler's result into the response body. */
    @FunctionalInterface
    public interface ResponseRenderer {
        String render(Object value);
    }

    public record Route(String path, HttpMethod method, String type, ResponseRenderer renderer, RouteHandler handler,
            boolean nocache) {
    }

    public final class RouteMounter {
        private final String path;
        private HttpMethod method = HttpMethod.GET;
        private String type;
        private ResponseRenderer renderer;
        private RouteHandler handler;
        private boolean nocache;

        private RouteMounter(String path) {
            this.path = path;
        }

        public RouteMounter method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public RouteMounter type(String type) {
            this.type = type;
            return this;
        }

        public RouteMounter renderer(ResponseRenderer renderer) {
            this.renderer = renderer;
            return this;
        }

        public RouteMounter handler(RouteHandler handler) {
            this.handler = handler;
            return this;
        }

        /** The permission the route needs; the stand-in has no users, so it is not checked. */
        public RouteMounter requirePermission(PermissionType permission) {
            return this;
        }

        public RouteMounter nocache() {
            this.nocache = true;
            return this;
        }

        /** The route's OpenAPI description; the stand-in publishes no OpenAPI document, so it is only built. */
        public RouteMounter openApi(Consumer<OperationBuilder> description) {
            description.accept(new OperationBuilder());
            return this;
        }

        public void mount() {
            if (handler == null) {
                throw new IllegalStateException("Route " + path + " has no handler.");
            }
            routes.add(new Route(path, method, type, renderer, handler, nocache));
        }
    }

    /** Describes a route for OpenAPI. */
    public static final class OperationBuilder {

        public OperationBuilder summary(String summary) {
            return this;
        }

        public OperationBuilder description(String description) {
            return this;
        }

        public OperationBuilder tag(String tag) {
            return this;
        }

        public OperationBuilder parameter(ParameterObject parameter) {
            return this;
        }

        public OperationBuilder requestBody(RequestBodyObject requestBody) {
            return this;
        }

        public OperationBuilder response(int status, String description) {
            return this;
        }
    }
}

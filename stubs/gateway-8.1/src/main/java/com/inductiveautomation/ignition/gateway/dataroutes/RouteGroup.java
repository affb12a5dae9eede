// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.dataroutes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A module's routes, served under /data/&lt;module id&gt;/. */
public class RouteGroup {
    private final List<Route> routes = new CopyOnWriteArrayList<>();

    public Route newRoute(String path) {
        return new Route(path);
    }

    /** The route for a path and method, or null. */
    public Route find(String path, HttpMethod method) {
        for (Route r : routes) {
            if (r.path.equals(path) && r.method == method) {
                return r;
            }
        }
        return null;
    }

    public final class Route {
        private final String path;
        private RouteHandler handler;
        private String type = "text/plain";
        private HttpMethod method = HttpMethod.GET;

        private Route(String path) {
            this.path = path.startsWith("/") ? path : "/" + path;
        }

        public Route handler(RouteHandler handler) {
            this.handler = handler;
            return this;
        }

        public Route type(String type) {
            this.type = type;
            return this;
        }

        public Route method(HttpMethod method) {
            this.method = method;
            return this;
        }

        /** The stand-in has no users, so a section restriction is accepted and not checked. */
        public Route restrict(WicketAccessControl accessControl) {
            return this;
        }

        public void mount() {
            routes.add(this);
        }

        public RouteHandler getHandler() {
            return handler;
        }

        public String getType() {
            return type;
        }
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.web;

import com.inductiveautomation.ignition.gateway.dataroutes.HttpMethod;
import com.inductiveautomation.ignition.gateway.dataroutes.RequestContext;
import com.inductiveautomation.ignition.gateway.dataroutes.RouteGroup;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Serves module routes at /data/&lt;module id&gt;/&lt;route&gt;. */
public class RouteServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = LoggerFactory.getLogger(RouteServlet.class);

    private final Map<String, RouteGroup> groups = new ConcurrentHashMap<>();

    public void addGroup(String moduleId, RouteGroup group) {
        groups.put(moduleId, group);
    }

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getPathInfo() == null ? "" : req.getPathInfo();
        int slash = path.indexOf('/', 1);
        RouteGroup group = slash < 0 ? null : groups.get(path.substring(1, slash));
        HttpMethod method;
        try {
            method = HttpMethod.valueOf(req.getMethod());
        } catch (IllegalArgumentException e) {
            resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return;
        }
        RouteGroup.Route route = group == null ? null : group.find(path.substring(slash), method);
        if (route == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        resp.setContentType(route.getType());
        resp.setCharacterEncoding(StandardCharsets.UTF_8.name());
        resp.setHeader("Cache-Control", "no-store");
        try {
            Object result = route.getHandler().handle(new RequestContext(req), resp);
            if (result != null && !resp.isCommitted()) {
                resp.getWriter().write(result.toString());
            }
        } catch (Exception e) {
            LOG.error("Route {} failed", path, e);
            if (!resp.isCommitted()) {
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
            }
        }
    }
}

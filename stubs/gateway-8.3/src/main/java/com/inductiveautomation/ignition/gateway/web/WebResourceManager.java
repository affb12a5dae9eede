// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web;

import com.inductiveautomation.ignition.gateway.web.nav.NavigationModel;

import jakarta.servlet.Servlet;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.ee10.servlet.ServletMapping;

/** Module servlets, served at /system/&lt;alias&gt; (added and removed while the gateway runs), and the navigation model. */
public final class WebResourceManager {
    private final ServletContextHandler context;
    private final NavigationModel navigationModel = new NavigationModel();
    private final Map<String, ServletHolder> servlets = new ConcurrentHashMap<>();

    public WebResourceManager(ServletContextHandler context) {
        this.context = context;
    }

    public synchronized void addServlet(String alias, Class<? extends Servlet> servletClass) {
        if (servlets.containsKey(alias)) {
            throw new IllegalStateException("A servlet is already mounted at /system/" + alias);
        }
        ServletHolder holder = new ServletHolder(alias, servletClass);
        context.getServletHandler().addServletWithMapping(holder, "/system/" + alias);
        servlets.put(alias, holder);
    }

    public synchronized void removeServlet(String alias) {
        ServletHolder holder = servlets.remove(alias);
        if (holder == null) {
            return;
        }
        ServletHandler handler = context.getServletHandler();
        handler.setServletMappings(Arrays.stream(handler.getServletMappings())
                .filter(mapping -> !mapping.getServletName().equals(holder.getName()))
                .toArray(ServletMapping[]::new));
        handler.setServlets(Arrays.stream(handler.getServlets())
                .filter(servlet -> servlet != holder)
                .toArray(ServletHolder[]::new));
    }

    public NavigationModel getNavigationModel() {
        return navigationModel;
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web;

import java.util.Arrays;

import javax.servlet.Servlet;

import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.ee8.servlet.ServletHandler;
import org.eclipse.jetty.ee8.servlet.ServletHolder;
import org.eclipse.jetty.ee8.servlet.ServletMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Adds and removes module servlets at /system/&lt;alias&gt; while the web server runs. */
public class WebResourceManager {
    private static final Logger LOG = LoggerFactory.getLogger(WebResourceManager.class);

    private final ServletContextHandler context;

    public WebResourceManager(ServletContextHandler context) {
        this.context = context;
    }

    private static String holderName(String alias) {
        return "system:" + alias;
    }

    public synchronized void addServlet(String alias, Class<? extends Servlet> servletClass) {
        ServletHandler handler = context.getServletHandler();
        if (handler.getServlet(holderName(alias)) != null) {
            LOG.debug("Servlet {} is already mounted", alias);
            return;
        }
        ServletHolder holder = new ServletHolder(holderName(alias), servletClass);
        context.addServlet(holder, "/system/" + alias);
        LOG.info("Servlet {} mounted at /system/{}", servletClass.getSimpleName(), alias);
    }

    public synchronized void removeServlet(String alias) {
        ServletHandler handler = context.getServletHandler();
        ServletHolder holder = handler.getServlet(holderName(alias));
        if (holder == null) {
            return;
        }
        handler.setServletMappings(Arrays.stream(handler.getServletMappings())
                .filter(m -> !holderName(alias).equals(m.getServletName()))
                .toArray(ServletMapping[]::new));
        handler.setServlets(Arrays.stream(handler.getServlets())
                .filter(h -> h != holder)
                .toArray(ServletHolder[]::new));
        try {
            holder.stop();
        } catch (Exception e) {
            LOG.warn("Stopping servlet {} failed", alias, e);
        }
        LOG.info("Servlet at /system/{} removed", alias);
    }
}

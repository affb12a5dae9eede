// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.dataroutes;

import jakarta.servlet.http.HttpServletResponse;

/** Answers one route; what it returns goes through the route's renderer. */
@FunctionalInterface
public interface RouteHandler {
    Object handle(RequestContext context, HttpServletResponse response) throws Exception;
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.dataroutes;

import javax.servlet.http.HttpServletResponse;

@FunctionalInterface
public interface RouteHandler {
    /** The result is written as the response body (its toString) unless it is null. */
    Object handle(RequestContext request, HttpServletResponse response) throws Exception;
}

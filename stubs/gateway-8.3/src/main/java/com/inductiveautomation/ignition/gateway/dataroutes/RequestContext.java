// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.dataroutes;

import jakarta.servlet.http.HttpServletRequest;

/** The request a route answers. */
public final class RequestContext {
    private final HttpServletRequest request;

    public RequestContext(HttpServletRequest request) {
        this.request = request;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    /** A query (or form) parameter; null when absent. */
    public String getParameter(String name) {
        return request.getParameter(name);
    }
}

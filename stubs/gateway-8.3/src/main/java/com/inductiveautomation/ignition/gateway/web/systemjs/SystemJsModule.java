// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.systemjs;

/** A browser module a page loads: its id and the path its script is served at. */
public record SystemJsModule(String id, String jsPath) {
}

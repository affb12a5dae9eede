// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.dataroutes.openapi;

import java.util.Map;

/** OpenAPI request body: description, required flag and content by media type. */
public record RequestBodyObject(String description, boolean required, Map<String, MediaTypeObject> content) {
}

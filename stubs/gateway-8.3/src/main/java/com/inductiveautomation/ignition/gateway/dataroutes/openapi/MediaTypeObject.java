// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.dataroutes.openapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** OpenAPI media type: a schema with an optional example or named examples. */
public record MediaTypeObject(JsonObject schema, JsonElement example, Map<String, JsonElement> examples) {
}

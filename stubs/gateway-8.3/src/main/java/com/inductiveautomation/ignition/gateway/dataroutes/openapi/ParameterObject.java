// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.dataroutes.openapi;

import com.google.gson.JsonObject;

/** OpenAPI parameter. */
public record ParameterObject(String name, String in, String description, boolean required, boolean deprecated,
        JsonObject schema) {

    public static ParameterObject query(String name, String description, boolean required, boolean deprecated,
            JsonObject schema) {
        return new ParameterObject(name, "query", description, required, deprecated, schema);
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;

import java.util.Optional;
import java.util.function.Consumer;

/** Turns a resource's config.json into the config class and back. */
public final class JsonResourceCodec<T> {
    public static final String CONFIG_KEY = "config.json";

    private final Class<T> configClass;
    private final Gson gson;

    public JsonResourceCodec(Class<T> configClass, Gson gson) {
        this.configClass = configClass;
        this.gson = gson;
    }

    /** The gateway's Gson for resource JSON, with the type's own adapters (customizer may be null). */
    public static Gson buildGson(Consumer<GsonBuilder> customizer) {
        GsonBuilder builder = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting();
        if (customizer != null) {
            customizer.accept(builder);
        }
        return builder.create();
    }

    public T decode(JsonElement json) {
        return gson.fromJson(json, configClass);
    }

    /** The config.json of the resource, decoded; null when it has none. */
    public T decode(Resource resource) {
        return readConfig(resource).map(this::decode).orElse(null);
    }

    /** The resource's config.json parsed; empty when it has none (JSON that does not parse throws). */
    public static Optional<JsonElement> readConfig(Resource resource) {
        return resource.getDataReader(CONFIG_KEY).map(JsonParser::parseReader);
    }

    public JsonElement encode(T config) {
        return gson.toJsonTree(config, configClass);
    }

    public String encodeToString(T config) {
        return gson.toJson(encode(config));
    }
}

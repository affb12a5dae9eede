// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.secrets;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Where a secret is kept. The stand-in knows the embedded kind: the secret encrypted with the
 * gateway's key, stored in the config itself. JSON: {"type":"Embedded","data":<encrypted JSON>}.
 */
public final class SecretConfig {
    private static final String EMBEDDED = "Embedded";
    private static final Gson GSON = new Gson();

    private final JsonElement data;

    private SecretConfig(JsonElement data) {
        this.data = data;
    }

    public static SecretConfig embedded(JsonElement encrypted) {
        return new SecretConfig(encrypted.deepCopy());
    }

    public JsonElement getData() {
        return data.deepCopy();
    }

    public JsonElement toJsonTree() {
        JsonObject json = new JsonObject();
        json.addProperty("type", EMBEDDED);
        json.add("data", data.deepCopy());
        return json;
    }

    public static SecretConfig fromJson(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        if (!EMBEDDED.equals(object.get("type").getAsString())) {
            throw new IllegalArgumentException("Unknown secret type " + object.get("type"));
        }
        return embedded(object.get("data"));
    }

    /** Reads and writes a SecretConfig as its JSON tree (null stays null). */
    public static final class GsonAdapter extends TypeAdapter<SecretConfig> {
        @Override
        public void write(JsonWriter out, SecretConfig value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                GSON.toJson(value.toJsonTree(), out);
            }
        }

        @Override
        public SecretConfig read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return SecretConfig.fromJson(JsonParser.parseReader(in));
        }
    }
}

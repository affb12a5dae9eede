/*
 * Encrypts a secret sent as JSON with the gateway's system encryption service and returns the
 * result as an embedded SecretConfig. handle delegates to encryptSecret, which reads the request
 * body as UTF-8 JSON and requires an object with a non-blank primitive "value". Each failure
 * answers with status 400 and {"ok": false, "error": ...}; success sets 200 and returns "ok": true
 * plus the secretConfig JSON tree.
 */
package com.zentevo.devicemirroring.web;

import com.inductiveautomation.ignition.common.gson.JsonElement;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.common.gson.JsonParser;
import com.inductiveautomation.ignition.gateway.dataroutes.RequestContext;
import com.inductiveautomation.ignition.gateway.dataroutes.RouteHandler;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.secrets.Plaintext;
import com.inductiveautomation.ignition.gateway.secrets.SecretConfig;

import jakarta.servlet.http.HttpServletResponse;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class SecretEncryptHandler implements RouteHandler {

    private final GatewayContext gatewayContext;

    public SecretEncryptHandler(GatewayContext gatewayContext) {
        this.gatewayContext = Objects.requireNonNull(gatewayContext, "gatewayContext");
    }

    public JsonObject encryptSecret(RequestContext ctx, HttpServletResponse response) throws Exception {
        JsonObject body = new JsonObject();
        JsonElement requestJson;
        // The reader and request stream are closed by try-with-resources, and any read or parse
        // failure is reported as a 400 instead of propagating.
        try (InputStreamReader reader = new InputStreamReader(ctx.getRequest().getInputStream(), StandardCharsets.UTF_8)) {
            requestJson = JsonParser.parseReader(reader);
        } catch (Exception ex) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            body.addProperty("ok", false);
            body.addProperty("error", "Expected a JSON request body.");
            return body;
        }

        // A top-level array, primitive or JSON null parses without error but is rejected here.
        if (requestJson == null || !requestJson.isJsonObject()) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            body.addProperty("ok", false);
            body.addProperty("error", "Expected a JSON object request body.");
            return body;
        }

        JsonObject request = requestJson.getAsJsonObject();
        // A missing or JSON-null "value", or an object or array, becomes an empty string and is
        // then rejected below as blank.
        String value = request.has("value") && request.get("value").isJsonPrimitive()
            ? request.get("value").getAsString()
            : "";

        if (value.isBlank()) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            body.addProperty("ok", false);
            body.addProperty("error", "Secret value must not be blank.");
            return body;
        }

        JsonElement encryptedPayload;
        // The Plaintext is closed when the block ends; an exception from encryption is not caught
        // and propagates out of the handler.
        try (Plaintext plaintext = Plaintext.fromString(value)) {
            encryptedPayload = gatewayContext.getSystemEncryptionService().encryptToJson(plaintext);
        }

        response.setStatus(HttpServletResponse.SC_OK);
        body.addProperty("ok", true);
        // The encrypted JSON is wrapped as an embedded SecretConfig, and its JSON tree is what the
        // client receives.
        body.add("secretConfig", SecretConfig.embedded(encryptedPayload).toJsonTree());
        return body;
    }

    @Override
    public Object handle(RequestContext ctx, HttpServletResponse response) throws Exception {
        // Route entry point; all request handling is in encryptSecret.
        return encryptSecret(ctx, response);
    }
}

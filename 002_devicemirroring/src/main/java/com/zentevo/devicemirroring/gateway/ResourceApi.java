package com.zentevo.devicemirroring.gateway;

import com.inductiveautomation.ignition.common.gson.JsonElement;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.common.model.CommonContext;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourcePath;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.gateway.metrics.IdentifiedHealthCheckResult;

import java.util.List;
import java.util.Objects;
import java.util.SortedMap;

/**
 * In-gateway resource helper API for generic configuration resource operations.
 */
public interface ResourceApi {
    /**
     * Returns resources for a configuration resource type.
     *
     * <p>Resource actions may contribute custom listings for resource families that are
     * not directly enumerable through the generic resource-collection model.</p>
     */
    List<Resource> listResources(ResourceType resourceType);

    /**
     * Returns the named instance health checks for one configuration resource.
     */
    SortedMap<String, IdentifiedHealthCheckResult> getInstanceHealthChecks(
        ResourceType resourceType,
        ResourcePath resourcePath
    );

    /**
     * Creates a new configuration resource of the specified type.
     */
    void createResource(
        ResourceType resourceType,
        String name,
        String description,
        boolean enabled,
        JsonObject configJson
    );

    /**
     * Deletes a configuration resource if it exists.
     *
     * @return true when a resource was deleted
     */
    boolean deleteResource(ResourceType resourceType, String name);

    /**
     * Encrypts a secret with the gateway system encryption service and returns a secret-config envelope.
     */
    JsonElement encryptSecret(String plaintext);

    /**
     * Creates a resource API for the given context.
     */
    static ResourceApi create(CommonContext context) {
        // A null context fails here with NullPointerException, before any implementation is built.
        Objects.requireNonNull(context, "context");
        // The implementation accepts only a GatewayContext. Any other CommonContext makes this
        // call throw IllegalArgumentException, so this factory is usable only inside the gateway.
        return new ResourceApiImpl(context);
    }
}

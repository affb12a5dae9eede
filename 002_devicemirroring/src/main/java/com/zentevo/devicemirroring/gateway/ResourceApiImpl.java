/*
 * Implements ResourceApi on the gateway's ConfigurationManager. Every operation first looks up the
 * type's ResourceTypeMeta, failing with ResourceApiException for an unknown type. Listing uses the
 * type's custom listing action when there is one, health checks come from its status delegate, and
 * create and delete go through its resource actions, with non-success responses turned into
 * ResourceApiException. Secrets are encrypted with the gateway's system encryption service and
 * wrapped as embedded secret configs. A GatewayContext is required, and its configuration manager
 * is taken once and reused by every call.
 */
package com.zentevo.devicemirroring.gateway;

import com.inductiveautomation.ignition.common.ImmutableBytes;
import com.inductiveautomation.ignition.common.gson.Gson;
import com.inductiveautomation.ignition.common.gson.JsonElement;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.common.model.CommonContext;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceBuilder;
import com.inductiveautomation.ignition.common.resourcecollection.ResourcePath;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.common.util.ResourceUtil;
import com.inductiveautomation.ignition.gateway.config.ConfigurationManager;
import com.inductiveautomation.ignition.gateway.config.JsonResourceCodec;
import com.inductiveautomation.ignition.gateway.config.ResourceTypeMeta;
import com.inductiveautomation.ignition.gateway.config.actions.ResourceAction;
import com.inductiveautomation.ignition.gateway.config.actions.StatefulModificationResponse;
import com.inductiveautomation.ignition.gateway.config.actions.StructuralModificationResponse;
import com.inductiveautomation.ignition.gateway.metrics.IdentifiedHealthCheckResult;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.secrets.Plaintext;
import com.inductiveautomation.ignition.gateway.secrets.SecretConfig;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Default {@link ResourceApi} implementation backed by Ignition resource actions and resource builders.
 */
final class ResourceApiImpl implements ResourceApi {
    /**
     * Passed with every create and delete request as the caller's context.
     */
    private static final ResourceAction.ContextObject contextObject = () -> "Device Mirroring";

    private final GatewayContext gatewayContext;
    private final ConfigurationManager configurationManager;
    /**
     * Serializes config objects into config.json text in populateResource.
     */
    private final Gson gson = JsonResourceCodec.buildGson(null);

    /**
     * A context that is not a GatewayContext fails with IllegalArgumentException before any field
     * is set.
     */
    ResourceApiImpl(CommonContext context) {
        this(asGatewayContext(context));
    }

    ResourceApiImpl(GatewayContext gatewayContext) {
        this.gatewayContext = Objects.requireNonNull(gatewayContext, "gatewayContext");
        this.configurationManager = gatewayContext.getConfigurationManager();
    }

    @Override
    public List<Resource> listResources(ResourceType resourceType) {
        // A type with a custom listing action uses it; any other type falls back to the
        // configuration manager's plain list. Either result is copied into an unmodifiable list.
        ResourceTypeMeta<?> typeMeta = findResourceTypeMeta(resourceType);
        return List.copyOf(typeMeta.getResourceActionSet().listResources()
            .map(resourceAction -> resourceAction.getResourcesOfType(configurationManager, resourceType))
            .orElseGet(() -> configurationManager.getResources(resourceType)));
    }

    @Override
    public SortedMap<String, IdentifiedHealthCheckResult> getInstanceHealthChecks(
        ResourceType resourceType,
        ResourcePath resourcePath
    ) {
        ResourceTypeMeta<?> typeMeta = findResourceTypeMeta(resourceType);
        SortedMap<String, IdentifiedHealthCheckResult> healthChecks =
            typeMeta.getStatusDelegate().getInstanceHealthChecks(resourcePath);
        // Copying into a TreeMap orders the checks by key in natural String order, and the
        // catalogs use the first entry as their fallback; the returned view is unmodifiable.
        return Collections.unmodifiableSortedMap(new TreeMap<>(healthChecks));
    }

    @Override
    public void createResource(
        ResourceType resourceType,
        String name,
        String description,
        boolean enabled,
        JsonObject configJson
    ) {
        // Name validation comes first, so a blank name fails with IllegalArgumentException before
        // the type is looked up.
        String normalizedName = normalizeResourceName(name);
        ResourceTypeMeta<?> typeMeta = findResourceTypeMeta(resourceType);
        // A type without a create action fails with IllegalStateException, not
        // ResourceApiException.
        ResourceAction.Create createAction = typeMeta.getResourceActionSet().create()
            .orElseThrow(() -> unsupportedAction(resourceType, "create"));

        // The path is the trimmed name under the type; for example, name " PLC " gives child path
        // PLC.
        ResourcePath resourcePath = resourceType.childPath(normalizedName);
        // The builder callback fills in the resource when the create action runs it; a null
        // configJson fails at that point with NullPointerException.
        ResourceAction.CreateRequest request = new ResourceAction.CreateRequest(
            resourcePath,
            resolveCollection(typeMeta),
            builder -> populateResource(
                builder,
                resourcePath,
                description,
                enabled,
                configJson
            )
        );

        StatefulModificationResponse createResponse =
            createAction.create(configurationManager, List.of(request), contextObject);
        // Any response other than Success throws, carrying the response's problem as its cause
        // when there is one.
        checkCreateResponse(resourceType, normalizedName, createResponse);
    }

    @Override
    public boolean deleteResource(ResourceType resourceType, String name) {
        String normalizedName = normalizeResourceName(name);
        Optional<Resource> existingResource =
            configurationManager.getNamedResource(resourceType, normalizedName);
        // A name with no existing resource returns false before any delete action is needed, so a
        // second delete of the same name returns false.
        if (existingResource.isEmpty()) {
            return false;
        }

        ResourceTypeMeta<?> typeMeta = findResourceTypeMeta(resourceType);
        ResourceAction.Delete deleteAction = typeMeta.getResourceActionSet().delete()
            .orElseThrow(() -> unsupportedAction(resourceType, "delete"));

        Resource resource = existingResource.get();
        // The request carries the signature and defining collection of the resource that was just
        // read.
        ResourceAction.DeleteRequest request = new ResourceAction.DeleteRequest(
            resource.getResourcePath(),
            getSignature(resource),
            resource.getDefiningCollectionName()
        );

        // The first call does not confirm. If the gateway asks for confirmation, the same request
        // is sent again with confirmation on, so deletes that need it still complete without a
        // prompt.
        StructuralModificationResponse deleteResponse =
            deleteAction.delete(configurationManager, List.of(request), false, contextObject);
        if (deleteResponse instanceof StructuralModificationResponse.RequiresConfirmation) {
            deleteResponse =
                deleteAction.delete(configurationManager, List.of(request), true, contextObject);
        }

        if (deleteResponse instanceof StructuralModificationResponse.Success) {
            return true;
        }
        // NotFound returns false, just as a name with no resource does.
        if (deleteResponse instanceof StructuralModificationResponse.NotFound) {
            return false;
        }

        // Other responses throw, with the response's problem as the cause when one is given.
        Throwable problem = deleteResponse.problem();
        if (problem != null) {
            throw new ResourceApiException(
                "Failed to delete configuration resource " + resourceType + "/" + normalizedName + ".",
                problem
            );
        }
        throw new ResourceApiException(
            "Gateway configuration API returned an unexpected delete response for "
                + resourceType + "/" + normalizedName + "."
        );
    }

    @Override
    public JsonElement encryptSecret(String plaintext) {
        // A null secret is encrypted as empty text.
        String cleartext = plaintext == null ? "" : plaintext;
        // try-with-resources closes the Plaintext holder after encryption, and any failure,
        // including one from encryption, is rewrapped as ResourceApiException.
        try (Plaintext secret = Plaintext.fromString(cleartext)) {
            SecretConfig secretConfig = SecretConfig.embedded(
                gatewayContext.getSystemEncryptionService().encryptToJson(secret)
            );
            return secretConfig.toJsonTree();
        } catch (Exception ex) {
            throw new ResourceApiException(
                "Failed to encrypt a secret for the gateway configuration API.",
                ex
            );
        }
    }

    private ResourceTypeMeta<?> findResourceTypeMeta(ResourceType resourceType) {
        return configurationManager.getResourceTypeMetaRegistry()
            .find(resourceType)
            .orElseThrow(() -> new ResourceApiException(
                "Gateway did not expose configuration resource type " + resourceType + "."
            ));
    }

    /**
     * A non-blank preferred collection on the type wins. Otherwise the active mode names the
     * collection, and "local" is used when there is no active mode.
     */
    private String resolveCollection(ResourceTypeMeta<?> typeMeta) {
        String preferred = typeMeta.getPreferredCollection();
        if (preferred != null && !preferred.isBlank()) {
            return preferred;
        }
        return configurationManager.getActiveMode().orElse("local");
    }

    private void populateResource(
        ResourceBuilder builder,
        ResourcePath resourcePath,
        String description,
        boolean enabled,
        JsonObject configJson
    ) {
        // The description is trimmed, with null becoming empty text; the enabled flag goes in as
        // an attribute and the config as config.json data.
        String normalizedDescription = description == null ? "" : description.trim();
        builder.setResourcePath(resourcePath);
        builder.setApplicationScope(1);
        builder.setDocumentation(normalizedDescription);
        builder.putAttribute("enabled", enabled);
        builder.putData("config.json", gson.toJson(Objects.requireNonNull(configJson, "configJson")));
    }

    private static ImmutableBytes getSignature(Resource resource) {
        return ResourceUtil.getTrueSignature(resource).signature();
    }

    private static void checkCreateResponse(
        ResourceType resourceType,
        String resourceName,
        StatefulModificationResponse response
    ) {
        if (response instanceof StatefulModificationResponse.Success) {
            return;
        }

        Throwable problem = response.problem();
        if (problem != null) {
            throw new ResourceApiException(
                "Failed to create configuration resource " + resourceType + "/" + resourceName + ".",
                problem
            );
        }

        throw new ResourceApiException(
            "Gateway configuration API returned an unexpected create response for "
                + resourceType + "/" + resourceName + "."
        );
    }

    /**
     * Example: "  Line1 " becomes "Line1", while null or whitespace-only names throw
     * IllegalArgumentException.
     */
    private static String normalizeResourceName(String name) {
        String normalizedName = name == null ? "" : name.trim();
        if (normalizedName.isEmpty()) {
            throw new IllegalArgumentException("Configuration resource name is required.");
        }
        return normalizedName;
    }

    /**
     * Returned rather than thrown, so it can serve as the result of an orElseThrow supplier.
     */
    private static IllegalStateException unsupportedAction(ResourceType resourceType, String actionName) {
        return new IllegalStateException(
            "Gateway configuration resource type " + resourceType + " does not support "
                + actionName + " actions."
        );
    }

    private static GatewayContext asGatewayContext(CommonContext context) {
        if (context instanceof GatewayContext gatewayContext) {
            return gatewayContext;
        }
        throw new IllegalArgumentException("Resource helpers require a GatewayContext.");
    }
}

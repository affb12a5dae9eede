// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config;

import com.google.gson.GsonBuilder;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourcePath;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.gateway.config.actions.ResourceActionSet;
import com.inductiveautomation.ignition.gateway.metrics.IdentifiedHealthCheckResult;

import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/** Everything the gateway knows about one resource type: config class, codec, validator, actions, status. */
public final class ResourceTypeMeta<T> {
    private final ResourceType resourceType;
    private final boolean singleton;
    private final String preferredCollection;
    private final T defaultConfig;
    private final JsonResourceCodec<T> codec;
    private final BiConsumer<T, ValidationErrors.Builder> validator;
    private final StatusDelegate statusDelegate;
    private final ResourceActionSet resourceActionSet;

    private ResourceTypeMeta(Builder<T> builder) {
        this.resourceType = Objects.requireNonNull(builder.resourceType, "resourceType");
        this.singleton = builder.singleton;
        this.preferredCollection = builder.preferredCollection;
        this.defaultConfig = builder.defaultConfig;
        this.codec = new JsonResourceCodec<>(builder.configClass, JsonResourceCodec.buildGson(builder.gsonCustomizer));
        this.validator = builder.validator;
        this.statusDelegate = builder.statusDelegate;
        this.resourceActionSet = builder.resourceActionSet;
    }

    public static <T> Builder<T> newBuilder(Class<T> configClass) {
        return new Builder<>(configClass);
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public String getPreferredCollection() {
        return preferredCollection;
    }

    /** The config a singleton has before anything is saved (null when the type gives none). */
    public T getDefaultConfig() {
        return defaultConfig;
    }

    public JsonResourceCodec<T> getCodec() {
        return codec;
    }

    public ResourceActionSet getResourceActionSet() {
        return resourceActionSet;
    }

    public StatusDelegate getStatusDelegate() {
        return statusDelegate;
    }

    public ValidationErrors validate(T config) {
        ValidationErrors.Builder errors = ValidationErrors.newBuilder();
        if (config == null) {
            errors.addGeneralMessage("A config is required.");
        } else if (validator != null) {
            validator.accept(config, errors);
        }
        return errors.build();
    }

    /** Decodes the resource's config.json and validates it; a config that does not decode is an error too. */
    public ValidationErrors validate(Resource resource) {
        T config;
        try {
            config = codec.decode(resource);
        } catch (RuntimeException e) {
            return ValidationErrors.newBuilder().addGeneralMessage("The config does not decode: " + e.getMessage()).build();
        }
        return validate(config);
    }

    /** The health of each resource of the type, by check name (empty when the type reports none). */
    @FunctionalInterface
    public interface StatusDelegate {
        SortedMap<String, IdentifiedHealthCheckResult> getInstanceHealthChecks(ResourcePath resourcePath);
    }

    public static final class Builder<T> {
        private final Class<T> configClass;
        private ResourceType resourceType;
        private boolean singleton;
        private String preferredCollection = "core";
        private T defaultConfig;
        private Consumer<GsonBuilder> gsonCustomizer;
        private BiConsumer<T, ValidationErrors.Builder> validator;
        private StatusDelegate statusDelegate = path -> new TreeMap<>();
        private ResourceActionSet resourceActionSet = ResourceActionSet.defaults();

        private Builder(Class<T> configClass) {
            this.configClass = configClass;
        }

        public Builder<T> resourceType(ResourceType resourceType) {
            this.resourceType = resourceType;
            return this;
        }

        public Builder<T> singleton() {
            this.singleton = true;
            return this;
        }

        /** The name the host's config UI lists the type under (the stand-in's pages come from the module). */
        public Builder<T> categoryName(String categoryName) {
            return this;
        }

        public Builder<T> description(String description) {
            return this;
        }

        public Builder<T> preferredResourceCollection(String collection) {
            this.preferredCollection = collection;
            return this;
        }

        public Builder<T> defaultConfig(T defaultConfig) {
            this.defaultConfig = defaultConfig;
            return this;
        }

        public Builder<T> buildGson(Consumer<GsonBuilder> gsonCustomizer) {
            this.gsonCustomizer = gsonCustomizer;
            return this;
        }

        public Builder<T> buildRouteDelegate(Consumer<DefaultResourceRouteDelegate.Builder<T>> customizer) {
            DefaultResourceRouteDelegate.Builder<T> builder = new DefaultResourceRouteDelegate.Builder<>();
            customizer.accept(builder);
            return this;
        }

        public Builder<T> buildValidator(BiConsumer<T, ValidationErrors.Builder> validator) {
            this.validator = validator;
            return this;
        }

        public Builder<T> statusDelegate(StatusDelegate statusDelegate) {
            this.statusDelegate = statusDelegate;
            return this;
        }

        public Builder<T> resourceActionSet(ResourceActionSet resourceActionSet) {
            this.resourceActionSet = resourceActionSet;
            return this;
        }

        public ResourceTypeMeta<T> build() {
            return new ResourceTypeMeta<>(this);
        }
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config;

import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourcePath;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;

import java.util.Objects;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Follows the one resource of a singleton type: after startup, each saved change is decoded and
 * handed to the onChange callback. Before anything is saved the type's default config stands.
 */
public final class SingletonResourceHandler<T> {
    private final Logger logger = LoggerFactory.getLogger(SingletonResourceHandler.class);
    private final ResourceTypeMeta<T> meta;
    private final ConfigurationManager manager;
    private final Consumer<T> onChange;
    private final ConfigurationManager.ResourceListener listener = this::resourceChanged;
    private volatile T current;

    private SingletonResourceHandler(Builder<T> builder) {
        this.meta = builder.meta;
        this.manager = Objects.requireNonNull(builder.context, "context").getConfigurationManager();
        this.onChange = builder.onChange;
        this.current = meta.getDefaultConfig();
    }

    public static <T> Builder<T> newBuilder(ResourceTypeMeta<T> meta) {
        return new Builder<>(meta);
    }

    public void startup() {
        current = decode(manager.getSingletonResource(meta.getResourceType()).orElse(null));
        manager.addResourceListener(meta.getResourceType(), listener);
    }

    public void shutdown() {
        manager.removeResourceListener(meta.getResourceType(), listener);
    }

    public T getResource() {
        return current;
    }

    private void resourceChanged(ResourcePath path, Resource resource) {
        if (!path.getPath().isEmpty()) {
            return;
        }
        current = decode(resource);
        if (onChange != null) {
            onChange.accept(current);
        }
    }

    private T decode(Resource resource) {
        if (resource == null) {
            return meta.getDefaultConfig();
        }
        try {
            T config = meta.getCodec().decode(resource);
            return config == null ? meta.getDefaultConfig() : config;
        } catch (RuntimeException e) {
            logger.error("Unable to decode {}; using the default config", resource.getResourcePath(), e);
            return meta.getDefaultConfig();
        }
    }

    public static final class Builder<T> {
        private final ResourceTypeMeta<T> meta;
        private GatewayContext context;
        private Consumer<T> onChange;

        private Builder(ResourceTypeMeta<T> meta) {
            this.meta = meta;
        }

        public Builder<T> context(GatewayContext context) {
            this.context = context;
            return this;
        }

        public Builder<T> onChange(Consumer<T> onChange) {
            this.onChange = onChange;
            return this;
        }

        public SingletonResourceHandler<T> build() {
            return new SingletonResourceHandler<>(this);
        }
    }
}

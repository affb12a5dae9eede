// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config;

import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourcePath;
import com.inductiveautomation.ignition.common.util.ResourceUtil;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Follows the resources of a named type: onInitialOrUpdate gets the whole decoded list at startup
 * and again after each change. create/modify/delete validate and store through the configuration
 * manager; the returned future completes once the change is stored and the callback has run.
 */
public final class NamedResourceHandler<T> {
    private final Logger logger = LoggerFactory.getLogger(NamedResourceHandler.class);
    private final ResourceTypeMeta<T> meta;
    private final ConfigurationManager manager;
    private final Consumer<List<DecodedResource<T>>> onInitialOrUpdate;
    private final ConfigurationManager.ResourceListener listener = (path, resource) -> notifyListener();

    private NamedResourceHandler(Builder<T> builder) {
        this.meta = builder.meta;
        this.manager = Objects.requireNonNull(builder.context, "context").getConfigurationManager();
        this.onInitialOrUpdate = builder.onInitialOrUpdate;
    }

    public static <T> Builder<T> newBuilder(ResourceTypeMeta<T> meta) {
        return new Builder<>(meta);
    }

    public void startup() {
        manager.addResourceListener(meta.getResourceType(), listener);
        notifyListener();
    }

    public void shutdown() {
        manager.removeResourceListener(meta.getResourceType(), listener);
    }

    /** The type's resources as stored now; one that does not decode is left out (and logged). */
    public List<DecodedResource<T>> getResources() {
        List<DecodedResource<T>> decoded = new ArrayList<>();
        for (Resource resource : manager.getResources(meta.getResourceType())) {
            try {
                decoded.add(new DecodedResource<>(resource.getResourceName(), ResourceUtil.isEnabled(resource),
                        meta.getCodec().decode(resource)));
            } catch (RuntimeException e) {
                logger.error("Unable to decode {}", resource.getResourcePath(), e);
            }
        }
        return decoded;
    }

    public CompletableFuture<Void> create(String name, T config) {
        return store(name, config, false);
    }

    public CompletableFuture<Void> modify(String name, T config) {
        return store(name, config, true);
    }

    public CompletableFuture<Void> delete(String name) {
        if (!manager.deleteResource(meta.getResourceType().childPath(name))) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("No resource named '" + name + "'."));
        }
        return CompletableFuture.completedFuture(null);
    }

    private CompletableFuture<Void> store(String name, T config, boolean existing) {
        try {
            ResourcePath path = meta.getResourceType().childPath(name);
            Resource previous = manager.getResource(path).orElse(null);
            if (existing && previous == null) {
                throw new IllegalArgumentException("No resource named '" + name + "'.");
            }
            if (!existing && previous != null) {
                throw new IllegalArgumentException("A resource named '" + name + "' already exists.");
            }
            manager.saveConfig(meta, path, config);
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    private void notifyListener() {
        if (onInitialOrUpdate != null) {
            onInitialOrUpdate.accept(getResources());
        }
    }

    public static final class Builder<T> {
        private final ResourceTypeMeta<T> meta;
        private GatewayContext context;
        private Consumer<List<DecodedResource<T>>> onInitialOrUpdate;

        private Builder(ResourceTypeMeta<T> meta) {
            this.meta = meta;
        }

        public Builder<T> context(GatewayContext context) {
            this.context = context;
            return this;
        }

        public Builder<T> onInitialOrUpdate(Consumer<List<DecodedResource<T>>> onInitialOrUpdate) {
            this.onInitialOrUpdate = onInitialOrUpdate;
            return this;
        }

        public NamedResourceHandler<T> build() {
            return new NamedResourceHandler<>(this);
        }
    }
}

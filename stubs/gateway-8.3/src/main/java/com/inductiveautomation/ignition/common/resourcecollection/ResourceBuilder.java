// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.resourcecollection;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Fills in a {@link Resource}. */
public final class ResourceBuilder {
    ResourcePath resourcePath;
    String collection = "core";
    int applicationScope;
    String documentation = "";
    final Map<String, Object> attributes = new LinkedHashMap<>();
    final Map<String, byte[]> data = new LinkedHashMap<>();

    public ResourceBuilder setResourcePath(ResourcePath resourcePath) {
        this.resourcePath = resourcePath;
        return this;
    }

    public ResourceBuilder setCollection(String collection) {
        this.collection = collection;
        return this;
    }

    public ResourceBuilder setApplicationScope(int applicationScope) {
        this.applicationScope = applicationScope;
        return this;
    }

    public ResourceBuilder setDocumentation(String documentation) {
        this.documentation = documentation == null ? "" : documentation;
        return this;
    }

    public ResourceBuilder putAttribute(String name, Object value) {
        attributes.put(name, value);
        return this;
    }

    public ResourceBuilder putData(String key, byte[] bytes) {
        data.put(key, bytes.clone());
        return this;
    }

    public ResourceBuilder putData(String key, String text) {
        return putData(key, text.getBytes(StandardCharsets.UTF_8));
    }

    public Resource build() {
        if (resourcePath == null) {
            throw new IllegalStateException("A resource needs a path.");
        }
        return new Resource(this);
    }
}

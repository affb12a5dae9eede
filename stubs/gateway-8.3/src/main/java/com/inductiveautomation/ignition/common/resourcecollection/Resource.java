// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.resourcecollection;

import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** An immutable configuration resource: path, defining collection, attributes and data files. */
public final class Resource {
    private final ResourcePath resourcePath;
    private final String collection;
    private final int applicationScope;
    private final String documentation;
    private final Map<String, Object> attributes;
    private final Map<String, byte[]> data;

    Resource(ResourceBuilder builder) {
        this.resourcePath = builder.resourcePath;
        this.collection = builder.collection;
        this.applicationScope = builder.applicationScope;
        this.documentation = builder.documentation;
        this.attributes = Collections.unmodifiableMap(new LinkedHashMap<>(builder.attributes));
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(builder.data));
    }

    public static ResourceBuilder newBuilder() {
        return new ResourceBuilder();
    }

    public ResourceBuilder toBuilder() {
        ResourceBuilder builder = new ResourceBuilder();
        builder.setResourcePath(resourcePath);
        builder.setCollection(collection);
        builder.setApplicationScope(applicationScope);
        builder.setDocumentation(documentation);
        attributes.forEach(builder::putAttribute);
        data.forEach(builder::putData);
        return builder;
    }

    public ResourcePath getResourcePath() {
        return resourcePath;
    }

    public ResourceType getResourceType() {
        return resourcePath.getResourceType();
    }

    public String getResourceName() {
        return resourcePath.getName();
    }

    public String getDefiningCollectionName() {
        return collection;
    }

    public int getApplicationScope() {
        return applicationScope;
    }

    public String getDocumentation() {
        return documentation;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Optional<Object> getAttribute(String name) {
        return Optional.ofNullable(attributes.get(name));
    }

    public Map<String, byte[]> getData() {
        return data;
    }

    public Optional<Reader> getDataReader(String key) {
        return Optional.ofNullable(data.get(key))
                .map(bytes -> new StringReader(new String(bytes, StandardCharsets.UTF_8)));
    }

    @Override
    public String toString() {
        return "Resource[" + resourcePath + " in " + collection + "]";
    }
}

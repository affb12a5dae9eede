// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.resourcecollection;

/** Where a resource lives: its type and its name under the type ("" for a singleton). */
public record ResourcePath(ResourceType resourceType, String path) {

    public ResourceType getResourceType() {
        return resourceType;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    @Override
    public String toString() {
        return path.isEmpty() ? resourceType.toString() : resourceType + "/" + path;
    }
}

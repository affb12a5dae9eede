// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.resourcecollection;

/** A kind of resource: the module that owns it and its type id. */
public record ResourceType(String moduleId, String typeId) {

    public ResourcePath rootPath() {
        return new ResourcePath(this, "");
    }

    public ResourcePath childPath(String name) {
        return new ResourcePath(this, name);
    }

    @Override
    public String toString() {
        return moduleId + "/" + typeId;
    }
}

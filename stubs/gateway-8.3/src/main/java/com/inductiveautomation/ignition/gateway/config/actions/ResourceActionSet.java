// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config.actions;

import java.util.Optional;

/** The actions a resource type supports; an empty one means the type does not offer it. */
public record ResourceActionSet(
        Optional<ResourceAction.ListResources> listResources,
        Optional<ResourceAction.Create> create,
        Optional<ResourceAction.Delete> delete) {

    /** Create and delete through the configuration manager; listing is the plain collection lookup. */
    public static ResourceActionSet defaults() {
        return new ResourceActionSet(
                Optional.empty(),
                Optional.of((manager, requests, context) -> manager.createResources(requests, context)),
                Optional.of((manager, requests, confirmed, context) -> manager.deleteResources(requests, context)));
    }
}

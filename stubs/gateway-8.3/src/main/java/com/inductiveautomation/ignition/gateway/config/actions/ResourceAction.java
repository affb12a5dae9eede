// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config.actions;

import com.inductiveautomation.ignition.common.ImmutableBytes;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceBuilder;
import com.inductiveautomation.ignition.common.resourcecollection.ResourcePath;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.gateway.config.ConfigurationManager;

import java.util.List;
import java.util.function.Consumer;

/** The actions a resource type offers on its resources. */
public interface ResourceAction {

    /** Who asks for a modification (shown in logs). */
    @FunctionalInterface
    interface ContextObject {
        String getActor();
    }

    @FunctionalInterface
    interface Create extends ResourceAction {
        StatefulModificationResponse create(ConfigurationManager manager, List<CreateRequest> requests, ContextObject context);
    }

    @FunctionalInterface
    interface Delete extends ResourceAction {
        StructuralModificationResponse delete(ConfigurationManager manager, List<DeleteRequest> requests,
                boolean confirmed, ContextObject context);
    }

    @FunctionalInterface
    interface ListResources extends ResourceAction {
        List<Resource> getResourcesOfType(ConfigurationManager manager, ResourceType resourceType);
    }

    record CreateRequest(ResourcePath resourcePath, String collection, Consumer<ResourceBuilder> builder) {
    }

    record DeleteRequest(ResourcePath resourcePath, ImmutableBytes signature, String collection) {
    }
}

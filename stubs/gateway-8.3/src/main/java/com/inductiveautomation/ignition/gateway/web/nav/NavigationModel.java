// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.nav;

import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.gateway.dataroutes.PermissionType;
import com.inductiveautomation.ignition.gateway.web.systemjs.SystemJsModule;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The gateway web UI's menu: sections of categories of pages, each page a JS export mounted at a route. */
public final class NavigationModel {
    private final List<Page> pages = new CopyOnWriteArrayList<>();
    private final Section services = new Section("services");
    private final Section connections = new Section("connections");

    public Section getServices() {
        return services;
    }

    public Section getConnections() {
        return connections;
    }

    /** Every mounted page, in section, category and position order. */
    public List<Page> getPages() {
        return pages.stream()
                .sorted(Comparator.comparing(Page::section).thenComparing(Page::category).thenComparingInt(Page::position))
                .toList();
    }

    public record Page(String section, String category, String categoryLabel, String label, int position,
            String routePath, String exportName, SystemJsModule module, ResourceType resourceType) {
    }

    public final class Section {
        private final String name;

        private Section(String name) {
            this.name = name;
        }

        public void addCategory(String id, Consumer<CategoryBuilder> category) {
            category.accept(new CategoryBuilder(name, id));
        }
    }

    public final class CategoryBuilder {
        private final String section;
        private final String id;
        private String label;

        private CategoryBuilder(String section, String id) {
            this.section = section;
            this.id = id;
            this.label = id;
        }

        public CategoryBuilder label(String label) {
            this.label = label;
            return this;
        }

        public CategoryBuilder addPage(String pageLabel, Consumer<PageBuilder> page) {
            PageBuilder builder = new PageBuilder();
            page.accept(builder);
            if (builder.routePath == null) {
                throw new IllegalStateException("Page " + pageLabel + " is not mounted.");
            }
            pages.add(new Page(section, id, label, pageLabel, builder.position, builder.routePath, builder.exportName, builder.module, builder.resourceType));
            return this;
        }
    }

    public static final class PageBuilder {
        private int position;
        private String routePath;
        private String exportName;
        private SystemJsModule module;
        private ResourceType resourceType;

        public PageBuilder position(int position) {
            this.position = position;
            return this;
        }

        /** The permission the page needs; the stand-in has no users, so it is not checked. */
        public PageBuilder requiredPermission(PermissionType permission) {
            return this;
        }

        /** The page shows the module's JS export at the route path. */
        public PageBuilder mount(String routePath, String exportName, SystemJsModule module) {
            this.routePath = routePath;
            this.exportName = exportName;
            this.module = module;
            return this;
        }

        /** The resource type the page edits. */
        public PageBuilder addAssociatedResourceType(ResourceType resourceType) {
            this.resourceType = resourceType;
            return this;
        }
    }
}

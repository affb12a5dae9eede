// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceBuilder;
import com.inductiveautomation.ignition.common.resourcecollection.ResourcePath;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.inductiveautomation.ignition.common.util.ResourceUtil;
import com.inductiveautomation.ignition.gateway.config.actions.ResourceAction;
import com.inductiveautomation.ignition.gateway.config.actions.StatefulModificationResponse;
import com.inductiveautomation.ignition.gateway.config.actions.StructuralModificationResponse;
import com.inductiveautomation.ignition.gateway.config.migration.MigrationStrategyRegistry;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The gateway's configuration resources, kept as files under
 * {@code <resourcesDir>/<collection>/<moduleId>/<typeId>/[<name>/]}: {@code resource.json} (scope,
 * documentation, attributes) beside one file per data key (e.g. {@code config.json}). A singleton
 * resource lives in the type folder itself. Listeners hear of every change of a type.
 */
public class ConfigurationManager {
    private static final String RESOURCE_FILE = "resource.json";
    private static final Gson GSON = JsonResourceCodec.buildGson(null);

    private final Logger logger = LoggerFactory.getLogger(ConfigurationManager.class);
    private final Path resourcesDir;
    private final Map<ResourcePath, Resource> resources = new TreeMap<>(Comparator.comparing(ResourcePath::toString));
    private final Map<ResourceType, List<ResourceListener>> listeners = new ConcurrentHashMap<>();
    private final ResourceTypeMetaRegistry metaRegistry = new ResourceTypeMetaRegistry();
    private final MigrationStrategyRegistry migrationStrategyRegistry = new MigrationStrategyRegistry();

    public ConfigurationManager(Path resourcesDir) {
        this.resourcesDir = resourcesDir;
        load();
    }

    public ResourceTypeMetaRegistry getResourceTypeMetaRegistry() {
        return metaRegistry;
    }

    public MigrationStrategyRegistry getMigrationStrategyRegistry() {
        return migrationStrategyRegistry;
    }

    /** The collection new resources go to when a type names none; the stand-in has no redundancy modes. */
    public Optional<String> getActiveMode() {
        return Optional.empty();
    }

    public synchronized List<Resource> getResources(ResourceType type) {
        return resources.values().stream()
                .filter(resource -> resource.getResourceType().equals(type) && !resource.getResourcePath().getPath().isEmpty())
                .toList();
    }

    public synchronized Optional<Resource> getNamedResource(ResourceType type, String name) {
        return Optional.ofNullable(resources.get(type.childPath(name)));
    }

    public Optional<Resource> getSingletonResource(ResourceType type) {
        return getResource(type.rootPath());
    }

    public synchronized Optional<Resource> getResource(ResourcePath path) {
        return Optional.ofNullable(resources.get(path));
    }

    /** Stores (creates or replaces) a resource and tells the type's listeners. */
    public void saveResource(Resource resource) {
        ResourcePath path = resource.getResourcePath();
        checkName(path);
        synchronized (this) {
            Resource previous = resources.get(path);
            if (previous != null && !previous.getDefiningCollectionName().equals(resource.getDefiningCollectionName())) {
                deleteFolder(folderOf(previous));
            }
            write(resource);
            resources.put(path, resource);
        }
        fire(path, resource);
    }

    /**
     * Stores a config the type's validator accepts (else throws ValidationErrors.ValidationException)
     * as the resource's config.json: the stored resource keeps its collection and attributes, a new
     * one goes to the type's preferred collection, enabled.
     */
    public <T> void saveConfig(ResourceTypeMeta<T> meta, ResourcePath path, T config) {
        requireValid(meta.validate(config));
        saveResource(getResource(path)
                .map(Resource::toBuilder)
                .orElseGet(() -> Resource.newBuilder().setResourcePath(path)
                        .setCollection(meta.getPreferredCollection()).putAttribute("enabled", true))
                .putData(JsonResourceCodec.CONFIG_KEY, meta.getCodec().encodeToString(config))
                .build());
    }

    private static void requireValid(ValidationErrors errors) {
        if (!errors.isEmpty()) {
            throw new ValidationErrors.ValidationException(errors);
        }
    }

    /** Removes a resource; false when there was none. */
    public boolean deleteResource(ResourcePath path) {
        synchronized (this) {
            Resource previous = resources.remove(path);
            if (previous == null) {
                return false;
            }
            if (path.getPath().isEmpty()) {
                deleteFiles(folderOf(previous));
            } else {
                deleteFolder(folderOf(previous));
            }
        }
        fire(path, null);
        return true;
    }

    /** The default create action: each request must name a new resource whose config the type's validator accepts. */
    public StatefulModificationResponse createResources(List<ResourceAction.CreateRequest> requests,
            ResourceAction.ContextObject context) {
        for (ResourceAction.CreateRequest request : requests) {
            ResourceBuilder builder = Resource.newBuilder()
                    .setResourcePath(request.resourcePath())
                    .setCollection(request.collection());
            try {
                request.builder().accept(builder);
                Resource resource = builder.build();
                if (getResource(resource.getResourcePath()).isPresent()) {
                    return new StatefulModificationResponse.Failure(
                            new IllegalStateException("Resource " + resource.getResourcePath() + " already exists."));
                }
                ResourceTypeMeta<?> meta = metaRegistry.find(resource.getResourceType()).orElse(null);
                if (meta != null) {
                    requireValid(meta.validate(resource));
                }
                saveResource(resource);
                logger.info("{} created {}", context.getActor(), resource.getResourcePath());
            } catch (RuntimeException e) {
                return new StatefulModificationResponse.Failure(e);
            }
        }
        return new StatefulModificationResponse.Success();
    }

    /** The default delete action: a request whose signature no longer matches the stored resource fails. */
    public StructuralModificationResponse deleteResources(List<ResourceAction.DeleteRequest> requests,
            ResourceAction.ContextObject context) {
        for (ResourceAction.DeleteRequest request : requests) {
            Resource existing = getResource(request.resourcePath()).orElse(null);
            if (existing == null) {
                return new StructuralModificationResponse.NotFound();
            }
            if (request.signature() != null
                    && !request.signature().equals(ResourceUtil.getTrueSignature(existing).signature())) {
                return new StructuralModificationResponse.Failure(
                        new IllegalStateException("Resource " + request.resourcePath() + " was changed meanwhile."));
            }
            deleteResource(request.resourcePath());
            logger.info("{} deleted {}", context.getActor(), request.resourcePath());
        }
        return new StructuralModificationResponse.Success();
    }

    public void addResourceListener(ResourceType type, ResourceListener listener) {
        listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeResourceListener(ResourceType type, ResourceListener listener) {
        listeners.getOrDefault(type, List.of()).remove(listener);
    }

    /** Told of each change of a type's resources; resource is null when the resource was deleted. */
    @FunctionalInterface
    public interface ResourceListener {
        void resourceChanged(ResourcePath path, Resource resource);
    }

    private void fire(ResourcePath path, Resource resource) {
        for (ResourceListener listener : listeners.getOrDefault(path.getResourceType(), List.of())) {
            try {
                listener.resourceChanged(path, resource);
            } catch (RuntimeException e) {
                logger.error("Resource listener failed for {}", path, e);
            }
        }
    }

    private static void checkName(ResourcePath path) {
        String name = path.getPath();
        if (name.contains("/") || name.contains("\\") || name.equals(".") || name.equals("..")
                || name.equals(RESOURCE_FILE)) {
            throw new IllegalArgumentException("Not a usable resource name: '" + name + "'");
        }
    }

    private Path folderOf(Resource resource) {
        ResourcePath path = resource.getResourcePath();
        Path folder = resourcesDir.resolve(resource.getDefiningCollectionName())
                .resolve(path.getResourceType().moduleId())
                .resolve(path.getResourceType().typeId());
        return path.getPath().isEmpty() ? folder : folder.resolve(path.getPath());
    }

    private void write(Resource resource) {
        Path folder = folderOf(resource);
        try {
            Files.createDirectories(folder);
            JsonObject meta = new JsonObject();
            meta.addProperty("scope", resource.getApplicationScope());
            meta.addProperty("documentation", resource.getDocumentation());
            meta.add("attributes", GSON.toJsonTree(resource.getAttributes()));
            writeAtomically(folder.resolve(RESOURCE_FILE), GSON.toJson(meta).getBytes(StandardCharsets.UTF_8));
            deleteFiles(folder);
            for (Map.Entry<String, byte[]> entry : resource.getData().entrySet()) {
                writeAtomically(folder.resolve(entry.getKey()), entry.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to store " + resource.getResourcePath(), e);
        }
    }

    private static void writeAtomically(Path file, byte[] bytes) throws IOException {
        Path temp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.write(temp, bytes);
        Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Deletes the data files of a resource folder (not resource.json, not sub-folders). */
    private static void deleteFiles(Path folder) {
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : files.toList()) {
                if (Files.isRegularFile(file) && !file.getFileName().toString().equals(RESOURCE_FILE)) {
                    Files.delete(file);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void deleteFolder(Path folder) {
        try (Stream<Path> walk = Files.walk(folder)) {
            for (Path file : walk.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads every stored resource; collections load in name order, so a later one overrides an earlier. */
    private void load() {
        if (!Files.isDirectory(resourcesDir)) {
            return;
        }
        try {
            for (Path collection : sortedDirs(resourcesDir)) {
                for (Path module : sortedDirs(collection)) {
                    for (Path type : sortedDirs(module)) {
                        ResourceType resourceType = new ResourceType(module.getFileName().toString(), type.getFileName().toString());
                        read(collection, type, resourceType.rootPath());
                        for (Path named : sortedDirs(type)) {
                            read(collection, named, resourceType.childPath(named.getFileName().toString()));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to read resources from " + resourcesDir, e);
        }
        logger.info("Loaded {} resource(s) from {}", resources.size(), resourcesDir);
    }

    private void read(Path collection, Path folder, ResourcePath path) throws IOException {
        Path metaFile = folder.resolve(RESOURCE_FILE);
        if (!Files.isRegularFile(metaFile)) {
            return;
        }
        JsonObject meta = JsonParser.parseString(Files.readString(metaFile)).getAsJsonObject();
        ResourceBuilder builder = Resource.newBuilder()
                .setResourcePath(path)
                .setCollection(collection.getFileName().toString())
                .setApplicationScope(meta.has("scope") ? meta.get("scope").getAsInt() : 0)
                .setDocumentation(meta.has("documentation") ? meta.get("documentation").getAsString() : "");
        Map<String, Object> attributes = GSON.fromJson(meta.get("attributes"), new TypeToken<Map<String, Object>>() { }.getType());
        if (attributes != null) {
            attributes.forEach(builder::putAttribute);
        }
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                String key = file.getFileName().toString();
                if (!key.equals(RESOURCE_FILE) && !key.endsWith(".tmp")) {
                    builder.putData(key, Files.readAllBytes(file));
                }
            }
        }
        resources.put(path, builder.build());
    }

    private static List<Path> sortedDirs(Path parent) throws IOException {
        try (Stream<Path> children = Files.list(parent)) {
            return new ArrayList<>(children.filter(Files::isDirectory).sorted().toList());
        }
    }

    /** The resource types the gateway knows. */
    public static final class ResourceTypeMetaRegistry {
        private final Map<ResourceType, ResourceTypeMeta<?>> metas = new ConcurrentHashMap<>();

        public ResourceTypeMetaRegistry register(ResourceTypeMeta<?> meta) {
            metas.put(meta.getResourceType(), meta);
            return this;
        }

        public Optional<ResourceTypeMeta<?>> find(ResourceType type) {
            return Optional.ofNullable(metas.get(type));
        }
    }
}

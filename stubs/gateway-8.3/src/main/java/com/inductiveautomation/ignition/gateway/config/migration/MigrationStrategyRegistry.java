// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config.migration;

import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.gateway.config.ConfigurationManager;
import com.inductiveautomation.ignition.gateway.config.ResourceTypeMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceInterface;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import simpleorm.dataset.SQuery;

/**
 * The strategies modules register for their legacy record tables. The gateway runs them once, as
 * on an upgrade: each strategy whose table exists turns its rows into resources (a resource that
 * already exists is kept) and is then noted as done in the marker file, so it never runs again.
 */
public final class MigrationStrategyRegistry {
    private final Logger logger = LoggerFactory.getLogger(MigrationStrategyRegistry.class);
    private final List<RecordMigrationStrategy> strategies = new CopyOnWriteArrayList<>();

    public MigrationStrategyRegistry register(RecordMigrationStrategy strategy) {
        strategies.add(strategy);
        return this;
    }

    public void runMigrations(GatewayContext context, Path markerFile) {
        ConfigurationManager manager = context.getConfigurationManager();
        Set<String> done = doneKeys(markerFile);
        for (RecordMigrationStrategy strategy : strategies) {
            String key = strategy.getRecordMeta().getTableName() + " -> " + strategy.getResourceType();
            try {
                if (done.contains(key) || !context.getSchemaUpdater().tableExists(strategy.getRecordMeta())) {
                    continue;
                }
                String collection = manager.getResourceTypeMetaRegistry().find(strategy.getResourceType())
                        .map(ResourceTypeMeta::getPreferredCollection).orElse("core");
                List<Resource> resources = strategy.toResources(
                        rows(context.getPersistenceInterface(), strategy.getRecordMeta()), context, collection);
                for (Resource resource : resources) {
                    if (manager.getResource(resource.getResourcePath()).isEmpty()) {
                        manager.saveResource(resource);
                        logger.info("Migrated legacy {} record to {}", strategy.getRecordMeta().getTableName(),
                                resource.getResourcePath());
                    }
                }
                Files.createDirectories(markerFile.getParent());
                Files.writeString(markerFile, key + System.lineSeparator(),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                done.add(key);
            } catch (SQLException | RuntimeException e) {
                logger.error("Migration {} failed; it will be tried again at the next start", key, e);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The keys of the strategies the marker file notes as done. */
    private static Set<String> doneKeys(Path markerFile) {
        try {
            return Files.exists(markerFile) ? new HashSet<>(Files.readAllLines(markerFile)) : new HashSet<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static <R extends PersistentRecord> List<R> rows(PersistenceInterface persistence, RecordMeta<R> meta) {
        return persistence.query(new SQuery<>(meta));
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway83;

import com.inductiveautomation.ignition.common.execution.ExecutionManager;
import com.inductiveautomation.ignition.gateway.config.ConfigurationManager;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceInterface;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.model.SystemManager;
import com.inductiveautomation.ignition.gateway.model.SystemPropertiesManager;
import com.inductiveautomation.ignition.gateway.opc.OpcConnectionManager;
import com.inductiveautomation.ignition.gateway.secrets.SystemEncryptionService;
import com.inductiveautomation.ignition.gateway.web.WebResourceManager;
import com.zentevo.standin.common.BasicExecutionManager;
import com.zentevo.standin.common.DaemonThreads;
import com.zentevo.standin.common.RecordStore;
import com.zentevo.standin.common.SystemUid;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in gateway's context over one data folder: resources under config/resources, legacy
 * records in records.json, the encryption key in config/system.key, the system UID in system-uid.
 */
final class StandInGatewayContext implements GatewayContext {
    private final Path dataDir;
    private final RecordStore recordStore;
    private final PersistenceInterface persistenceInterface;
    private final ConfigurationManager configurationManager;
    private final SystemEncryptionService encryptionService;
    private final SystemPropertiesManager systemPropertiesManager;
    private final BasicExecutionManager executionManager = new BasicExecutionManager("gateway-exec", 2);
    private final ExecutorService executorService = Executors.newCachedThreadPool(DaemonThreads.factory("gateway-worker"));
    private final ScheduledExecutorService scheduledExecutorService =
            Executors.newScheduledThreadPool(4, DaemonThreads.factory("gateway-scheduled"));
    private final WebResourceManager webResourceManager;
    private volatile OpcConnectionManager opcManager;

    StandInGatewayContext(Path dataDir, String systemName, WebResourceManager webResourceManager) {
        this.dataDir = dataDir;
        this.recordStore = new RecordStore(dataDir);
        this.persistenceInterface = new PersistenceInterface(recordStore);
        this.configurationManager = new ConfigurationManager(dataDir.resolve("config").resolve("resources"));
        this.encryptionService = new SystemEncryptionService(dataDir.resolve("config").resolve("system.key"));
        this.systemPropertiesManager = new SystemPropertiesManager(systemName, Map.of("SystemUID", SystemUid.loadOrCreate(dataDir)));
        this.webResourceManager = webResourceManager;
    }

    void setOpcManager(OpcConnectionManager opcManager) {
        this.opcManager = opcManager;
    }

    void shutdownExecutors() {
        executionManager.shutdown();
        executorService.shutdownNow();
        scheduledExecutorService.shutdownNow();
        try {
            scheduledExecutorService.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    @Override
    public PersistenceInterface getPersistenceInterface() {
        return persistenceInterface;
    }

    @Override
    public RecordStore getSchemaUpdater() {
        return recordStore;
    }

    @Override
    public SystemEncryptionService getSystemEncryptionService() {
        return encryptionService;
    }

    @Override
    public SystemPropertiesManager getSystemPropertiesManager() {
        return systemPropertiesManager;
    }

    @Override
    public SystemManager getSystemManager() {
        return new SystemManager(dataDir.toFile());
    }

    @Override
    public ExecutionManager getExecutionManager() {
        return executionManager;
    }

    @Override
    public ExecutorService getExecutorService() {
        return executorService;
    }

    @Override
    public ScheduledExecutorService getScheduledExecutorService() {
        return scheduledExecutorService;
    }

    @Override
    public WebResourceManager getWebResourceManager() {
        return webResourceManager;
    }

    @Override
    public OpcConnectionManager getOpcManager() {
        return opcManager;
    }
}

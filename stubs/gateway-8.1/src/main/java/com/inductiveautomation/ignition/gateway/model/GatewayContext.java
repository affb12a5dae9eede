// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.model;

import com.inductiveautomation.ignition.common.execution.ExecutionManager;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceInterface;
import com.inductiveautomation.ignition.gateway.opc.OpcManager;
import com.inductiveautomation.ignition.gateway.web.WebResourceManager;
import com.zentevo.standin.common.BasicExecutionManager;
import com.zentevo.standin.common.RecordStore;
import com.zentevo.standin.gateway81.ModuleServicesManager;
import com.zentevo.standin.gateway81.SystemProperties;
import com.zentevo.standin.gateway81.opc.OpcStandIn;

import java.nio.file.Path;

/** What the gateway offers a module: records, threads, OPC, web resources, system identity. */
public class GatewayContext {
    private final RecordStore store;
    private final PersistenceInterface persistence;
    private final ExecutionManager executionManager;
    private final SystemProperties systemProperties;
    private final ModuleServicesManager moduleServicesManager = new ModuleServicesManager();
    private WebResourceManager webResourceManager;
    private OpcStandIn opc;

    public GatewayContext(Path dataDir, String gatewayName) {
        this.store = new RecordStore(dataDir);
        this.persistence = new PersistenceInterface(store);
        this.executionManager = new BasicExecutionManager("gateway-exec", 4);
        this.systemProperties = new SystemProperties(dataDir, gatewayName);
    }

    public PersistenceInterface getPersistenceInterface() {
        return persistence;
    }

    public RecordStore getSchemaUpdater() {
        return store;
    }

    public RecordStore getLocalDBInterface() {
        return store;
    }

    public ExecutionManager getExecutionManager() {
        return executionManager;
    }

    public ExecutionManager createExecutionManager(String name, int threads) {
        return new BasicExecutionManager(name, threads);
    }

    public SystemProperties getSystemProperties() {
        return systemProperties;
    }

    public ModuleServicesManager getModuleServicesManager() {
        return moduleServicesManager;
    }

    public WebResourceManager getWebResourceManager() {
        return webResourceManager;
    }

    public void setWebResourceManager(WebResourceManager webResourceManager) {
        this.webResourceManager = webResourceManager;
    }

    public OpcManager getOpcManager() {
        return opc.getOpcManager();
    }

    public void setOpcStandIn(OpcStandIn opc) {
        this.opc = opc;
        moduleServicesManager.register(com.inductiveautomation.ignition.gateway.opcua.server.api.ExtensionManager.class, opc.getExtensionManager());
    }

    public void shutdown() {
        executionManager.shutdown();
    }
}

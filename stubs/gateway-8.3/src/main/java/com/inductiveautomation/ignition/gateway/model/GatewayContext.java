// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.model;

import com.inductiveautomation.ignition.common.execution.ExecutionManager;
import com.inductiveautomation.ignition.common.model.CommonContext;
import com.inductiveautomation.ignition.gateway.config.ConfigurationManager;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceInterface;
import com.inductiveautomation.ignition.gateway.opc.OpcConnectionManager;
import com.inductiveautomation.ignition.gateway.secrets.SystemEncryptionService;
import com.inductiveautomation.ignition.gateway.web.WebResourceManager;
import com.zentevo.standin.common.RecordStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/** What the gateway offers a module. */
public interface GatewayContext extends CommonContext {

    ConfigurationManager getConfigurationManager();

    /** The legacy record tables (read by the migration strategies). */
    PersistenceInterface getPersistenceInterface();

    RecordStore getSchemaUpdater();

    SystemEncryptionService getSystemEncryptionService();

    SystemPropertiesManager getSystemPropertiesManager();

    SystemManager getSystemManager();

    ExecutionManager getExecutionManager();

    ExecutorService getExecutorService();

    ScheduledExecutorService getScheduledExecutorService();

    WebResourceManager getWebResourceManager();

    OpcConnectionManager getOpcManager();
}

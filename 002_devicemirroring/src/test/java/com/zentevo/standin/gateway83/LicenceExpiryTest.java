package com.zentevo.standin.gateway83;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.inductiveautomation.ignition.common.licensing.LicenseMode;
import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.gateway.web.WebResourceManager;
import com.zentevo.devicemirroring.GatewayHook;
import com.zentevo.devicemirroring.GatewayProcess;
import com.zentevo.devicemirroring.config.DeviceMirroringResources;
import com.zentevo.devicemirroring.config.MirroringRole;
import com.zentevo.devicemirroring.runtime.DeviceMirroringRuntimeManager;
import com.zentevo.devicemirroring.runtime.RuntimeStatus;
import com.zentevo.standin.gateway83.opc.OpcStandIn;

import java.nio.file.Path;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * The module in a stand-in gateway context in this JVM, told by the host (as the launcher does at
 * the end of the trial) that its trial has expired: the running side stops and a role switch does
 * not start the other one.
 */
class LicenceExpiryTest {
    private static final String SERVLET = "/system/mirror-receiver-ws";

    @TempDir
    Path data;

    @ParameterizedTest
    @EnumSource(MirroringRole.class)
    void anExpiredTrialStopsTheRuntimeAndNothingRestartsIt(MirroringRole role) throws Exception {
        ServletContextHandler web = new ServletContextHandler("/");
        StandInGatewayContext context = new StandInGatewayContext(data, "Gateway", new WebResourceManager(web));
        saveSettings(context, role);
        OpcStandIn opc = new OpcStandIn(context, "127.0.0.1", GatewayProcess.freePort());
        context.setOpcManager(opc.getOpcManager());
        opc.start();
        GatewayHook hook = new GatewayHook();
        hook.setup(context);
        opc.registerExtensionPoints(hook.getExtensionPoints());
        hook.startup(new LicenseState(LicenseMode.Trial, false));
        try {
            DeviceMirroringRuntimeManager runtime = hook.getRuntimeManager();
            boolean receiving = role == MirroringRole.Receiving;
            assertEquals(receiving ? RuntimeStatus.Mode.RECEIVING : RuntimeStatus.Mode.SENDING, runtime.getStatus().mode());
            assertEquals(receiving, web.getServletHandler().getServletMapping(SERVLET) != null);
            assertEquals(receiving, "Disconnected".equals(runtime.getSenderStatus().status()));

            hook.notifyLicenseStateChanged(new LicenseState(LicenseMode.Trial, true));
            assertStopped(runtime, web);
            saveSettings(context, receiving ? MirroringRole.Sending : MirroringRole.Receiving);
            assertStopped(runtime, web);
        } finally {
            hook.shutdown();
            opc.stop();
            context.shutdownExecutors();
        }
    }

    private static void assertStopped(DeviceMirroringRuntimeManager runtime, ServletContextHandler web) {
        RuntimeStatus status = runtime.getStatus();
        assertEquals(RuntimeStatus.Mode.STOPPED, status.mode());
        assertFalse(status.licenseValid());
        assertEquals(null, web.getServletHandler().getServletMapping(SERVLET));
        assertEquals("Disconnected", runtime.getSenderStatus().status());
        assertFalse(runtime.getSenderStatus().reconnectScheduled());
    }

    /** Saves the settings resource as the settings page does; the module hears of it once set up. */
    private static void saveSettings(StandInGatewayContext context, MirroringRole role) {
        context.getConfigurationManager().saveResource(Resource.newBuilder()
                .setResourcePath(DeviceMirroringResources.SETTINGS_RESOURCE_TYPE.rootPath())
                .setCollection(DeviceMirroringResources.SETTINGS_META.getPreferredCollection())
                .putAttribute("enabled", true)
                .putData("config.json", "{\"enabled\": true, \"mirroringRole\": \"" + role
                        + "\", \"host\": \"127.0.0.1\", \"port\": 1, \"useSSL\": false}")
                .build());
    }
}

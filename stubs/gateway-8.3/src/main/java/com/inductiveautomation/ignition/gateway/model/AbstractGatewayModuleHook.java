// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.model;

import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.inductiveautomation.ignition.gateway.config.ExtensionPoint;
import com.inductiveautomation.ignition.gateway.dataroutes.RouteGroup;

import java.util.List;
import java.util.Optional;

/** A gateway module: the gateway calls setup, startup, the contributions below, and shutdown. */
public abstract class AbstractGatewayModuleHook {

    public abstract void setup(GatewayContext context);

    public abstract void startup(LicenseState licenseState);

    public abstract void shutdown();

    /** A module that is not free runs on a licence (the stand-in: a trial). */
    public boolean isFreeModule() {
        return false;
    }

    public void notifyLicenseStateChanged(LicenseState licenseState) {
    }

    public void mountRouteHandlers(RouteGroup routes) {
    }

    /** The classpath folder served under /res/&lt;mount path alias&gt;/. */
    public Optional<String> getMountedResourceFolder() {
        return Optional.empty();
    }

    public Optional<String> getMountPathAlias() {
        return Optional.empty();
    }

    public List<? extends ExtensionPoint<?>> getExtensionPoints() {
        return List.of();
    }
}

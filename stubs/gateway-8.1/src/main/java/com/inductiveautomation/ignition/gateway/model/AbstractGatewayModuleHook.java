// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.model;

import com.inductiveautomation.ignition.common.licensing.LicenseState;
import com.inductiveautomation.ignition.gateway.dataroutes.RouteGroup;
import com.inductiveautomation.ignition.gateway.web.models.ConfigCategory;
import com.inductiveautomation.ignition.gateway.web.models.IConfigTab;
import com.inductiveautomation.ignition.gateway.web.models.INamedTab;
import com.inductiveautomation.ignition.gateway.web.pages.status.overviewmeta.OverviewContributor;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/** A module's entry point: the gateway calls setup, startup and shutdown, and asks for its web parts. */
public abstract class AbstractGatewayModuleHook {
    public abstract void setup(GatewayContext context);

    public abstract void startup(LicenseState activationState);

    public abstract void shutdown();

    public boolean isFreeModule() {
        return false;
    }

    public void notifyLicenseStateChanged(LicenseState newState) {
    }

    public List<ConfigCategory> getConfigCategories() {
        return Collections.emptyList();
    }

    public List<? extends IConfigTab> getConfigPanels() {
        return Collections.emptyList();
    }

    public List<? extends INamedTab> getStatusPanels() {
        return Collections.emptyList();
    }

    public Optional<String> getMountedResourceFolder() {
        return Optional.empty();
    }

    public Optional<String> getMountPathAlias() {
        return Optional.empty();
    }

    public Optional<OverviewContributor> getStatusOverviewContributor() {
        return Optional.empty();
    }

    public void mountRouteHandlers(RouteGroup routes) {
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.model;

import com.zentevo.standin.gateway81.web.ConfigPage;
import com.zentevo.standin.gateway81.web.StatusPage;

import org.apache.wicket.Page;
import org.apache.wicket.RuntimeConfigurationType;
import org.apache.wicket.protocol.http.WebApplication;

/** The gateway's Wicket application: the config page and the status pages. */
public class IgnitionWebApp extends WebApplication {
    private final GatewayContext context;
    private final AbstractGatewayModuleHook hook;

    public IgnitionWebApp(GatewayContext context, AbstractGatewayModuleHook hook) {
        this.context = context;
        this.hook = hook;
    }

    public GatewayContext getContext() {
        return context;
    }

    public AbstractGatewayModuleHook getHook() {
        return hook;
    }

    @Override
    protected void init() {
        super.init();
        getMarkupSettings().setStripWicketTags(true);
        mountPage("config", ConfigPage.class);
        mountPage("status/#{panel}", StatusPage.class);
    }

    @Override
    public Class<? extends Page> getHomePage() {
        return StatusPage.class;
    }

    @Override
    public RuntimeConfigurationType getConfigurationType() {
        return RuntimeConfigurationType.DEPLOYMENT;
    }
}

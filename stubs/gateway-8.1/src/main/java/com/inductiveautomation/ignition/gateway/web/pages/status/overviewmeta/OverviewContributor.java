// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.pages.status.overviewmeta;

import com.inductiveautomation.ignition.gateway.model.GatewayContext;

/** Gives entries for the gateway status overview. */
public interface OverviewContributor {
    Iterable<ConnectionsEntry> getConnectionsEntries(GatewayContext context);
}

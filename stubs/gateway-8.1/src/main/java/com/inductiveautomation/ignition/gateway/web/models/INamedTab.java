// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.models;

import org.apache.wicket.markup.html.WebMarkupContainer;

/** A status page panel; shown at /web/status/&lt;category&gt;.&lt;name&gt;. */
public interface INamedTab {
    String getName();

    String getCategoryName();

    String getTitleKey();

    WebMarkupContainer getPanel(String panelId);
}

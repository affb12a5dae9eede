// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.web;

import com.inductiveautomation.ignition.common.BundleUtil;
import com.inductiveautomation.ignition.gateway.model.AbstractGatewayModuleHook;
import com.inductiveautomation.ignition.gateway.model.IgnitionWebApp;
import com.inductiveautomation.ignition.gateway.web.models.INamedTab;
import com.inductiveautomation.ignition.gateway.web.pages.status.overviewmeta.ConnectionsEntry;
import com.inductiveautomation.ignition.gateway.web.pages.status.overviewmeta.InfoLine;
import com.inductiveautomation.ignition.gateway.web.pages.status.overviewmeta.OverviewContributor;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Application;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.RepeatingView;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.util.string.Strings;

/**
 * /web/status: the overview entries and every status panel; /web/status/overview: the overview
 * only; /web/status/&lt;category&gt;.&lt;name&gt;: one status panel.
 */
public class StatusPage extends WebPage {
    private static final long serialVersionUID = 1L;

    public StatusPage(PageParameters parameters) {
        super(parameters);
        IgnitionWebApp app = (IgnitionWebApp) Application.get();
        AbstractGatewayModuleHook hook = app.getHook();
        String panel = parameters.get("panel").toOptionalString();

        RepeatingView entries = new RepeatingView("entries");
        OverviewContributor contributor = hook.getStatusOverviewContributor().orElse(null);
        if (contributor != null && (panel == null || panel.equals("overview"))) {
            for (ConnectionsEntry entry : contributor.getConnectionsEntries(app.getContext())) {
                WebMarkupContainer item = new WebMarkupContainer(entries.newChildId());
                item.add(new WebMarkupContainer("icon").add(AttributeModifier.replace("src", entry.getIcon())));
                WebMarkupContainer link = new WebMarkupContainer("link");
                link.add(AttributeModifier.replace("href", entry.getLink()));
                link.add(new Label("title", entry.getTitle()));
                item.add(link);
                RepeatingView lines = new RepeatingView("lines");
                for (InfoLine line : entry.getLines()) {
                    String html = Strings.escapeMarkup(line.getText()).toString().replaceAll("\\*([^*]*)\\*", "<b>$1</b>");
                    Label text = new Label(lines.newChildId(), html);
                    text.setEscapeModelStrings(false);
                    if (line.isWarning()) {
                        text.add(AttributeModifier.replace("style", "color:#c00"));
                    }
                    lines.add(text);
                }
                item.add(lines);
                entries.add(item);
            }
        }
        add(entries);

        RepeatingView panels = new RepeatingView("panels");
        if (!"overview".equals(panel)) {
            for (INamedTab tab : hook.getStatusPanels()) {
                if (panel != null && !panel.equals(tab.getCategoryName() + "." + tab.getName())) {
                    continue;
                }
                WebMarkupContainer item = new WebMarkupContainer(panels.newChildId());
                item.add(new Label("title", BundleUtil.get().getStringLenient(tab.getTitleKey())));
                item.add(tab.getPanel("panel"));
                panels.add(item);
            }
        }
        add(panels);
    }
}

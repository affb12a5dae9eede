// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.web;

import com.inductiveautomation.ignition.common.BundleUtil;
import com.inductiveautomation.ignition.gateway.model.IgnitionWebApp;
import com.inductiveautomation.ignition.gateway.web.models.IConfigTab;
import com.inductiveautomation.ignition.gateway.web.pages.IConfigPage;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.Application;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.repeater.RepeatingView;
import org.apache.wicket.request.mapper.parameter.PageParameters;

/** /web/config: the module's config tabs; ?tab=&lt;category&gt;/&lt;name&gt; picks one (default the first). */
public class ConfigPage extends WebPage implements IConfigPage {
    private static final long serialVersionUID = 1L;

    public ConfigPage(PageParameters parameters) {
        super(parameters);
        List<IConfigTab> tabs = new ArrayList<>(((IgnitionWebApp) Application.get()).getHook().getConfigPanels());
        String wanted = parameters.get("tab").toOptionalString();
        IConfigTab selected = tabs.isEmpty() ? null : tabs.get(0);
        RepeatingView menu = new RepeatingView("tabs");
        for (IConfigTab tab : tabs) {
            String key = tab.getCategory().getName() + "/" + tab.getName();
            if (key.equals(wanted)) {
                selected = tab;
            }
            BookmarkablePageLink<Void> link = new BookmarkablePageLink<>("link", ConfigPage.class, new PageParameters().add("tab", key));
            link.add(new Label("title", BundleUtil.get().getStringLenient(tab.getCategory().getTitleKey()) + " - "
                    + BundleUtil.get().getStringLenient(tab.getTitleKey())));
            menu.add(new org.apache.wicket.markup.html.WebMarkupContainer(menu.newChildId()).add(link));
        }
        add(menu);
        add(new FeedbackPanel("feedback"));
        if (selected == null) {
            add(new Label(ConfigPanel.PANEL_ID, "No config panels."));
            return;
        }
        try {
            add(selected.getPanelClass().getConstructor(IConfigPage.class).newInstance(this));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot open config panel " + selected.getName(), e);
        }
    }
}

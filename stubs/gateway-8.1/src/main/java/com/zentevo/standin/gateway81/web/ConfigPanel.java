// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.web;

import com.inductiveautomation.ignition.gateway.web.pages.IConfigPage;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

/** The panel a config tab opens; the config page shows it under the id "config-contents". */
public abstract class ConfigPanel extends Panel {
    private static final long serialVersionUID = 1L;
    public static final String PANEL_ID = "config-contents";

    protected ConfigPanel(IConfigPage configPage, IModel<String> title) {
        super(PANEL_ID);
        add(new Label("title", title));
    }

    /** (category name, tab name) of the menu entry this panel belongs to. */
    public Pair<String, String> getMenuLocation() {
        return null;
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.pages;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.Panel;

/** A div with the component's name as id, and the script that renders itself into it. */
public class BasicReactPanel extends Panel {
    private static final long serialVersionUID = 1L;

    public BasicReactPanel(String id, String scriptPath, String componentName) {
        super(id);
        add(new WebMarkupContainer("root").add(AttributeModifier.replace("id", componentName)));
        add(new WebMarkupContainer("script").add(AttributeModifier.replace("src", scriptPath)));
    }
}

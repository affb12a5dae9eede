// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.models;

import com.zentevo.standin.gateway81.web.ConfigPanel;

import org.apache.commons.lang3.tuple.Pair;

/** An entry of the config menu and the panel it opens (a class with an (IConfigPage) constructor). */
public interface IConfigTab {
    ConfigCategory getCategory();

    String getName();

    String getTitleKey();

    Class<? extends ConfigPanel> getPanelClass();

    /** (category name, tab name). */
    default Pair<String, String> getMenuLocation() {
        return Pair.of(getCategory().getName(), getName());
    }
}

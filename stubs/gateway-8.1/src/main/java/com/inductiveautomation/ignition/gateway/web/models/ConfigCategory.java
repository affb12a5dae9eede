// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.models;

import java.io.Serializable;

/** A section of the config menu. */
public class ConfigCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final String titleKey;

    public ConfigCategory(String name, String titleKey, int order) {
        this.name = name;
        this.titleKey = titleKey;
    }

    public String getName() {
        return name;
    }

    public String getTitleKey() {
        return titleKey;
    }
}

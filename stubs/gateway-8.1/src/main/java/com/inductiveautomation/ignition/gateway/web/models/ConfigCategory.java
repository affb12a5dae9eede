// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.models;

import java.io.Serializable;

/** A section of the config menu. */
public class ConfigCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final String titleKey;
    private final int order;

    public ConfigCategory(String name, String titleKey, int order) {
        this.name = name;
        this.titleKey = titleKey;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public int getOrder() {
        return order;
    }
}

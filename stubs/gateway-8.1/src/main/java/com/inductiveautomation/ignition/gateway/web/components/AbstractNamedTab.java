// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.components;

import com.inductiveautomation.ignition.gateway.web.models.INamedTab;

import java.io.Serializable;

public abstract class AbstractNamedTab implements INamedTab, Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final String categoryName;
    private final String titleKey;

    protected AbstractNamedTab(String name, String categoryName, String titleKey) {
        this.name = name;
        this.categoryName = categoryName;
        this.titleKey = titleKey;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public String getTitleKey() {
        return titleKey;
    }
}

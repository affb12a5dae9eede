// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.models;

import com.zentevo.standin.gateway81.web.ConfigPanel;

public class DefaultConfigTab implements IConfigTab {
    private final ConfigCategory category;
    private final String name;
    private final String titleKey;
    private final Class<? extends ConfigPanel> panelClass;

    private DefaultConfigTab(Builder b) {
        this.category = b.category;
        this.name = b.name;
        this.titleKey = b.titleKey;
        this.panelClass = b.panelClass;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public ConfigCategory getCategory() {
        return category;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTitleKey() {
        return titleKey;
    }

    @Override
    public Class<? extends ConfigPanel> getPanelClass() {
        return panelClass;
    }

    public static class Builder {
        private ConfigCategory category;
        private String name;
        private String titleKey;
        private Class<? extends ConfigPanel> panelClass;

        public Builder category(ConfigCategory category) {
            this.category = category;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder i18n(String titleKey) {
            this.titleKey = titleKey;
            return this;
        }

        public Builder page(Class<? extends ConfigPanel> panelClass) {
            this.panelClass = panelClass;
            return this;
        }

        /** Search words of the host's config search; the stand-in has no search. */
        public Builder terms(String... terms) {
            return this;
        }

        public DefaultConfigTab build() {
            return new DefaultConfigTab(this);
        }
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.models;

import com.inductiveautomation.ignition.common.BundleUtil;

import org.apache.wicket.model.IModel;

/** The bundle text for a key, or the key itself when no bundle has it. */
public class LenientResourceModel implements IModel<String> {
    private static final long serialVersionUID = 1L;
    private final String key;

    public LenientResourceModel(String key) {
        this.key = key;
    }

    @Override
    public String getObject() {
        return BundleUtil.get().getStringLenient(key);
    }
}

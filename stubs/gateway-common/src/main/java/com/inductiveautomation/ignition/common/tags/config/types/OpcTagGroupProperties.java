// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.tags.config.types;

import com.inductiveautomation.ignition.common.config.BasicProperty;
import com.inductiveautomation.ignition.common.config.Property;

/** Properties of a tag group that drives OPC subscriptions. */
public final class OpcTagGroupProperties {
    public static final Property<Integer> OpcRateMS = new BasicProperty<>("opcRateMs", Integer.class);

    private OpcTagGroupProperties() {
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldScalar;

public class IntField extends SFieldScalar {
    private static final long serialVersionUID = 1L;

    public IntField(RecordMeta<?> meta, String name, SFieldFlags... flags) {
        super(meta, name, flags);
    }

    public IntField setDefault(Integer value) {
        setDefaultValue(value);
        return this;
    }

    @Override
    public Object fromStored(Object stored) {
        return stored == null ? null : ((Number) stored).intValue();
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldScalar;

public class LongField extends SFieldScalar {
    private static final long serialVersionUID = 1L;

    public LongField(RecordMeta<?> meta, String name, SFieldFlags... flags) {
        super(meta, name, flags);
    }

    public LongField setDefault(Long value) {
        setDefaultValue(value);
        return this;
    }

    @Override
    public Object fromStored(Object stored) {
        return stored == null ? null : ((Number) stored).longValue();
    }
}

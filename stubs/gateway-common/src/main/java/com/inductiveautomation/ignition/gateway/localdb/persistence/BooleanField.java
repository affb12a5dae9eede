// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldScalar;

public class BooleanField extends SFieldScalar {
    private static final long serialVersionUID = 1L;

    public BooleanField(RecordMeta<?> meta, String name, SFieldFlags... flags) {
        super(meta, name, flags);
    }

    public BooleanField setDefault(Boolean value) {
        setDefaultValue(value);
        return this;
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldScalar;

public class StringField extends SFieldScalar {
    private static final long serialVersionUID = 1L;
    private transient boolean multiLine;

    public StringField(RecordMeta<?> meta, String name, SFieldFlags... flags) {
        super(meta, name, flags);
    }

    public StringField setDefault(String value) {
        setDefaultValue(value);
        return this;
    }

    public StringField setMultiLine() {
        multiLine = true;
        return this;
    }

    public boolean isMultiLine() {
        return multiLine;
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SFieldScalar;

/** A link to another record type's primary key, held in this record's local fields. */
public class ReferenceField<T extends PersistentRecord> extends SFieldMeta {
    private static final long serialVersionUID = 1L;
    private final transient SFieldScalar[] localFields;

    public ReferenceField(RecordMeta<?> meta, RecordMeta<T> referencedMeta, String name, SFieldScalar... localFields) {
        super(meta, name);
        this.localFields = localFields;
    }

    public SFieldScalar[] getLocalFields() {
        return localFields;
    }

    @Override
    public boolean isColumn() {
        return false;
    }
}

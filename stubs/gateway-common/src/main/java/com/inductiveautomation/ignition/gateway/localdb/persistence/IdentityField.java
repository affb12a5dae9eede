// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldScalar;

/** A long primary key filled from a sequence when a record is created. */
public class IdentityField extends SFieldScalar {
    private static final long serialVersionUID = 1L;

    public IdentityField(RecordMeta<?> meta, String name, SFieldFlags... flags) {
        super(meta, name, flags);
        addFlag(SFieldFlags.SPRIMARY_KEY);
        getFormMeta().setVisible(false);
    }

    public String getSeqName() {
        return getRecordMeta().getTableName() + "_" + getFieldName() + "_SEQ";
    }

    @Override
    public Object fromStored(Object stored) {
        return stored == null ? null : ((Number) stored).longValue();
    }
}

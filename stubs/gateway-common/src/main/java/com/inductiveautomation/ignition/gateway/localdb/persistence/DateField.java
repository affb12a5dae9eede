// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import java.util.Date;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldScalar;

/** A point in time, kept as epoch milliseconds in the store file. */
public class DateField extends SFieldScalar {
    private static final long serialVersionUID = 1L;

    public DateField(RecordMeta<?> meta, String name, SFieldFlags... flags) {
        super(meta, name, flags);
    }

    public DateField setDefault(Date value) {
        setDefaultValue(value);
        return this;
    }

    @Override
    public Object toStored(Object value) {
        return value == null ? null : ((Date) value).getTime();
    }

    @Override
    public Object fromStored(Object stored) {
        return stored == null ? null : new Date(((Number) stored).longValue());
    }
}

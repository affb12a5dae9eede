// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.models;

import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import simpleorm.dataset.SFieldMeta;

/** The primary key values of a record. */
public class KeyValue implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<Object> values = new ArrayList<>();

    public KeyValue(PersistentRecord record) {
        for (SFieldMeta key : record.getMeta().getPrimaryKeys()) {
            values.add(record.getObject(key));
        }
    }

    public Long getAsLong() {
        Object v = values.isEmpty() ? null : values.get(0);
        return v == null ? null : ((Number) v).longValue();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import java.util.Base64;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldScalar;

/** Bytes, kept as base64 in the store file. */
public class BlobField extends SFieldScalar {
    private static final long serialVersionUID = 1L;

    public BlobField(RecordMeta<?> meta, String name, SFieldFlags... flags) {
        super(meta, name, flags);
    }

    public BlobField setDefault(byte[] value) {
        setDefaultValue(value);
        return this;
    }

    @Override
    public Object toStored(Object value) {
        return value == null ? null : Base64.getEncoder().encodeToString((byte[]) value);
    }

    @Override
    public Object fromStored(Object stored) {
        return stored == null ? null : Base64.getDecoder().decode(stored.toString());
    }
}

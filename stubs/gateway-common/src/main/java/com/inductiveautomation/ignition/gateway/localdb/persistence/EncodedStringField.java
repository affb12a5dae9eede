// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import simpleorm.dataset.SFieldFlags;

/** A string kept encoded (base64) in the store file rather than as plain text. */
public class EncodedStringField extends StringField {
    private static final long serialVersionUID = 1L;

    public EncodedStringField(RecordMeta<?> meta, String name, SFieldFlags... flags) {
        super(meta, name, flags);
    }

    @Override
    public EncodedStringField setDefault(String value) {
        super.setDefault(value);
        return this;
    }

    @Override
    public Object toStored(Object value) {
        return value == null ? null : Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Object fromStored(Object stored) {
        return stored == null ? null : new String(Base64.getDecoder().decode(stored.toString()), StandardCharsets.UTF_8);
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.web;

import org.apache.wicket.model.IModel;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SRecordInstance;

/** Reads and writes one field of a record (the field is found again by name after serialization). */
public class FieldModel<T> implements IModel<T> {
    private static final long serialVersionUID = 1L;
    private final SRecordInstance record;
    private final String fieldName;

    public FieldModel(SRecordInstance record, SFieldMeta field) {
        this.record = record;
        this.fieldName = field.getFieldName();
    }

    protected SFieldMeta field() {
        return record.getMeta().getField(fieldName);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getObject() {
        return (T) record.getObject(field());
    }

    @Override
    public void setObject(T value) {
        record.setObject(field(), value);
    }
}

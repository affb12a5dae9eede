// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import com.zentevo.standin.common.RecordStore;

import java.sql.Timestamp;
import java.util.Date;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SFieldScalar;
import simpleorm.dataset.SRecordInstance;

/** A row of a persistent record type. Records are copies: save() writes one back to the store. */
public abstract class PersistentRecord extends SRecordInstance {
    private static final long serialVersionUID = 1L;

    private transient RecordStore store;
    private transient boolean deleted;

    @Override
    public abstract RecordMeta<?> getMeta();

    public RecordStore getStore() {
        return store;
    }

    public void attach(RecordStore store) {
        this.store = store;
        this.deleted = false;
    }

    public void markDeleted() {
        this.deleted = true;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getString(SFieldMeta field) {
        Object v = getObject(field);
        return v == null ? null : v.toString();
    }

    public void setString(SFieldMeta field, String value) {
        setObject(field, value);
    }

    public boolean getBoolean(SFieldMeta field) {
        return Boolean.TRUE.equals(getObject(field));
    }

    public void setBoolean(SFieldMeta field, Boolean value) {
        setObject(field, value);
    }

    public int getInt(SFieldMeta field) {
        Object v = getObject(field);
        return v == null ? 0 : ((Number) v).intValue();
    }

    public void setInt(SFieldMeta field, Integer value) {
        setObject(field, value);
    }

    public Long getLong(SFieldMeta field) {
        Object v = getObject(field);
        return v == null ? null : ((Number) v).longValue();
    }

    public void setLong(SFieldMeta field, Long value) {
        setObject(field, value);
    }

    public byte[] getBytes(SFieldMeta field) {
        return (byte[]) getObject(field);
    }

    public void setBytes(SFieldMeta field, byte[] value) {
        setObject(field, value);
    }

    @SuppressWarnings("unchecked")
    public <E extends Enum<E>> E getEnum(EnumField<E> field) {
        return (E) getObject(field);
    }

    public <E extends Enum<E>> void setEnum(EnumField<E> field, E value) {
        setObject(field, value);
    }

    public Timestamp getTimestamp(SFieldMeta field) {
        Object v = getObject(field);
        return v == null ? null : new Timestamp(((Date) v).getTime());
    }

    public void setDate(SFieldMeta field, Date value) {
        setObject(field, value == null ? null : new Date(value.getTime()));
    }

    /** Points the reference's local fields at the other record's primary key. */
    public void setReference(ReferenceField<?> field, PersistentRecord other) {
        SFieldScalar[] local = field.getLocalFields();
        java.util.List<SFieldMeta> keys = other.getMeta().getPrimaryKeys();
        for (int i = 0; i < local.length; i++) {
            setObject(local[i], other.getObject(keys.get(i)));
        }
    }

    /** Sets every column to its field's default value. */
    public void installDefaultValues() {
        for (SFieldMeta f : getMeta().getFieldMetas()) {
            if (f.isColumn() && !(f instanceof IdentityField)) {
                setObject(f, f.getDefaultValue());
            }
        }
    }

    /**
     * Marks this row for deletion. The row leaves the store when the record is saved, or when the
     * session that read it commits; a session closed without commit keeps it.
     */
    public void deleteRecord() {
        if (store == null) {
            throw new IllegalStateException("Record is not attached to a store");
        }
        deleted = true;
    }
}

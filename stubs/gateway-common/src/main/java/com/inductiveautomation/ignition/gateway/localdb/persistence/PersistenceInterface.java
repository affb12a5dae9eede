// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import com.inductiveautomation.ignition.gateway.web.models.KeyValue;
import com.zentevo.standin.common.RecordStore;

import java.util.List;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SQuery;

/**
 * Reads and writes records of the gateway's record store. save() does not tell listeners: the
 * caller does that with notifyRecordAdded/Updated/Deleted.
 */
public class PersistenceInterface {
    private final RecordStore store;
    private final ThreadLocal<PersistenceSession> current = new ThreadLocal<>();

    public PersistenceInterface(RecordStore store) {
        this.store = store;
    }

    public PersistenceSession getSession() {
        PersistenceSession session = new PersistenceSession(this, current.get());
        current.set(session);
        return session;
    }

    void endSession(PersistenceSession session, PersistenceSession previous) {
        if (current.get() == session) {
            current.set(previous);
        }
    }

    /** A new record with its defaults and, for an identity key, the next sequence value. */
    public <T extends PersistentRecord> T createNew(RecordMeta<T> meta) {
        T record = meta.newInstance();
        record.installDefaultValues();
        for (SFieldMeta f : meta.getFieldMetas()) {
            if (f instanceof IdentityField) {
                record.setObject(f, store.nextIdentity((IdentityField) f));
            }
        }
        record.attach(store);
        PersistenceSession session = current.get();
        if (session != null) {
            session.attach(record);
        }
        return record;
    }

    public <T extends PersistentRecord> T find(RecordMeta<T> meta, Object... keys) {
        List<SFieldMeta> pk = meta.getPrimaryKeys();
        SQuery<T> query = new SQuery<>(meta);
        for (int i = 0; i < pk.size() && i < keys.length; i++) {
            query.eq(pk.get(i), keys[i]);
        }
        return queryOne(query);
    }

    public <T extends PersistentRecord> T queryOne(SQuery<T> query) {
        List<T> records = store.query(query);
        return records.isEmpty() ? null : records.get(0);
    }

    public <T extends PersistentRecord> List<T> query(SQuery<T> query) {
        return store.query(query);
    }

    /** Writes the record back, or removes its row when it was marked deleted. */
    public void save(PersistentRecord record) {
        if (record.isDeleted()) {
            store.delete(record);
        } else {
            store.save(record);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void notifyRecordAdded(PersistentRecord record) {
        ((RecordMeta) record.getMeta()).fireAdded(record);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void notifyRecordUpdated(PersistentRecord record) {
        ((RecordMeta) record.getMeta()).fireUpdated(record);
    }

    public void notifyRecordDeleted(RecordMeta<?> meta, KeyValue key) {
        meta.fireDeleted(key);
    }
}

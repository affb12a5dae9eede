// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import java.util.ArrayList;
import java.util.List;

import simpleorm.dataset.SQuery;

/**
 * A unit of work on one thread. Records made with createNew while it is open, and records it
 * read and changed or deleted, are written by commitAndDetachDataSet; close without commit drops
 * them.
 */
public class PersistenceSession implements AutoCloseable {
    private final PersistenceInterface persistence;
    private final PersistenceSession previous;
    private final List<PersistentRecord> attached = new ArrayList<>();
    private boolean open = true;

    PersistenceSession(PersistenceInterface persistence, PersistenceSession previous) {
        this.persistence = persistence;
        this.previous = previous;
    }

    void attach(PersistentRecord record) {
        attached.add(record);
    }

    public <T extends PersistentRecord> T queryOne(SQuery<T> query) {
        T record = persistence.queryOne(query);
        if (record != null) {
            attached.add(record);
        }
        return record;
    }

    public <T extends PersistentRecord> List<T> query(SQuery<T> query) {
        List<T> records = persistence.query(query);
        attached.addAll(records);
        return records;
    }

    public void commitAndDetachDataSet() {
        for (PersistentRecord record : attached) {
            if (record.isDirty() || record.isDeleted()) {
                persistence.save(record);
            }
        }
        attached.clear();
    }

    @Override
    public void close() {
        if (open) {
            open = false;
            attached.clear();
            persistence.endSession(this, previous);
        }
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import com.inductiveautomation.ignition.gateway.web.models.KeyValue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import simpleorm.dataset.SRecordMeta;

/** A persistent record type, with the listeners told of its changes. */
public class RecordMeta<R extends PersistentRecord> extends SRecordMeta<R> {
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = LoggerFactory.getLogger(RecordMeta.class);

    private final transient List<IRecordListener<R>> listeners = new CopyOnWriteArrayList<>();

    public RecordMeta(Class<R> recordClass, String tableName) {
        super(recordClass, tableName);
    }

    public void addRecordListener(IRecordListener<R> listener) {
        listeners.add(listener);
    }

    public void removeRecordListener(IRecordListener<R> listener) {
        listeners.remove(listener);
    }

    void fireAdded(R record) {
        for (IRecordListener<R> l : listeners) {
            try {
                l.recordAdded(record);
            } catch (RuntimeException e) {
                LOG.error("Record listener failed on add of {}", getTableName(), e);
            }
        }
    }

    void fireUpdated(R record) {
        for (IRecordListener<R> l : listeners) {
            try {
                l.recordUpdated(record);
            } catch (RuntimeException e) {
                LOG.error("Record listener failed on update of {}", getTableName(), e);
            }
        }
    }

    void fireDeleted(KeyValue key) {
        for (IRecordListener<R> l : listeners) {
            try {
                l.recordDeleted(key);
            } catch (RuntimeException e) {
                LOG.error("Record listener failed on delete of {}", getTableName(), e);
            }
        }
    }
}

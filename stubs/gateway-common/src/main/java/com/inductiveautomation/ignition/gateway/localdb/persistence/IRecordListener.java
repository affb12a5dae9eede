// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import com.inductiveautomation.ignition.gateway.web.models.KeyValue;

public interface IRecordListener<R extends PersistentRecord> {
    void recordUpdated(R record);

    void recordAdded(R record);

    void recordDeleted(KeyValue key);
}

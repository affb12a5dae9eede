/*
 * Declares the persistent schema for one approved-sender row: an identity column, a system id, a
 * gateway name and a first-approved date, none with a declared default.
 * ApprovedSendersMigrationStrategy reads these getters when it encodes each row.
 */
package com.zentevo.devicemirroring.migration.records;

import com.inductiveautomation.ignition.gateway.localdb.persistence.DateField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IdentityField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.StringField;

import java.sql.Timestamp;

public class SenderApprovedRecord extends PersistentRecord {

    public static final RecordMeta<SenderApprovedRecord> META = new RecordMeta<>(SenderApprovedRecord.class,
            "SenderApprovedRecord");
    public static final IdentityField Id = new IdentityField(META, "Id");
    public static final StringField SystemId = new StringField(META, "SystemId");
    public static final StringField GatewayName = new StringField(META, "GatewayName");
    /**
     * A date column, read back by getFirstApproved as a java.sql.Timestamp.
     */
    public static final DateField FirstApproved = new DateField(META, "FirstApproved");

    @Override
    public RecordMeta<?> getMeta() {
        return META;
    }

    public String getSystemId() {
        return getString(SystemId);
    }

    public String getGatewayName() {
        return getString(GatewayName);
    }

    /**
     * Can return null; the migration encoder converts a non-null value to an instant and omits the
     * property otherwise.
     */
    public Timestamp getFirstApproved() {
        return getTimestamp(FirstApproved);
    }
}

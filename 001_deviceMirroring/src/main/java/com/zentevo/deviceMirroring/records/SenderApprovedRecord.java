/*
 * Stores one row per approved sender gateway: a generated Id, the sender's system id and gateway
 * name, and the date it was first approved. The field constants are declared final and assigned in
 * the static block at the end. That block runs after META is built because META's initializer
 * appears earlier in the class.
 */
package com.zentevo.deviceMirroring.records;

import com.inductiveautomation.ignition.gateway.localdb.persistence.DateField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IdentityField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.StringField;

import java.sql.Timestamp;
import java.util.Date;

import simpleorm.dataset.SFieldFlags;

public class SenderApprovedRecord extends PersistentRecord {

    public static final RecordMeta<SenderApprovedRecord> META = new RecordMeta(SenderApprovedRecord.class, "SenderApprovedRecord");

    public static final IdentityField Id;
    public static final StringField SystemId;
    public static final StringField GatewayName;
    public static final DateField FirstApproved;


    public SenderApprovedRecord() {
    }

    public RecordMeta<?> getMeta() {
        return META;
    }

    public String getSystemId() {
        return this.getString(SystemId);
    }

    public void setSystemId(String systemId) {
        this.setString(SystemId, systemId);
    }

    public String getGatewayName() {
        return this.getString(GatewayName);
    }

    public void setGatewayName(String gatewayName) {
        this.setString(GatewayName, gatewayName);
    }

    /**
     * Stored through a DateField; the setter accepts any Date, while the getter returns the value
     * as a java.sql.Timestamp.
     */
    public Timestamp getFirstApproved(){
        return this.getTimestamp(FirstApproved);
    }

    public void setFirstApproved(Date firstApproved){
        this.setDate(FirstApproved, firstApproved);
    }

    static {
        // Each field registers with META when it is constructed. The empty SFieldFlags arrays add
        // no flags, so only Id acts as the key.
        Id = new IdentityField(META, "Id");
        SystemId = new StringField(META, "SystemId", new SFieldFlags[0]);
        GatewayName = new StringField(META, "GatewayName", new SFieldFlags[0]);
        FirstApproved = new DateField(META, "FirstApproved", new SFieldFlags[0]);
    }
}

/*
 * Migrates each stored approved-sender record into a resource of the approved-senders type. The
 * constructor hands the base strategy the record meta, the SystemId and GatewayName fields, a null
 * argument, that resource type, and the encoder below. Every record is reported as enabled, and
 * the encoder turns one record into a JSON object.
 */
package com.zentevo.devicemirroring.migration;

import com.inductiveautomation.ignition.common.gson.JsonElement;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.gateway.config.migration.NamedRecordMigrationStrategy;
import com.inductiveautomation.ignition.gateway.config.migration.RecordEncodingContext;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.zentevo.devicemirroring.config.DeviceMirroringResources;
import com.zentevo.devicemirroring.migration.records.SenderApprovedRecord;

import java.time.format.DateTimeFormatter;

public class ApprovedSendersMigrationStrategy extends NamedRecordMigrationStrategy {

    public ApprovedSendersMigrationStrategy() {
        super(
                SenderApprovedRecord.META,
                SenderApprovedRecord.SystemId,
                SenderApprovedRecord.GatewayName,
                null,
                DeviceMirroringResources.APPROVED_SENDERS_RESOURCE_TYPE,
                ApprovedSendersMigrationStrategy::toJsonElement
        );
    }

    @Override
    protected boolean isEnabled(PersistentRecord record) {
        // No record is filtered out on an enabled flag; each one is passed on to migration.
        return true;
    }

    /**
     * Null system id or gateway name values are written as empty strings. firstApproved is omitted
     * when unset, and otherwise written as an ISO-8601 instant in UTC with a Z suffix.
     */
    private static JsonElement toJsonElement(RecordEncodingContext context) {
        SenderApprovedRecord approvedSender = (SenderApprovedRecord) context.getPersistentRecord();
        JsonObject payload = new JsonObject();
        payload.addProperty("systemId", nullToEmpty(approvedSender.getSystemId()));
        payload.addProperty("gatewayName", nullToEmpty(approvedSender.getGatewayName()));
        if (approvedSender.getFirstApproved() != null) {
            payload.addProperty("firstApproved", DateTimeFormatter.ISO_INSTANT.format(approvedSender.getFirstApproved().toInstant()));
        }
        return payload;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}

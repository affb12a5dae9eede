/*
 * Describes one approval of a sender gateway kept by the receiver: a system id, an optional
 * display name and an ISO-8601 first-approval time stored as text. Every constructor path ends in
 * the canonical one, which swaps null for an empty string so the getters never return null. The
 * annotations supply form labels, categories and the required flag for the configuration screen.
 */
package com.zentevo.devicemirroring.config;

import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.Description;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.FormCategory;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.Label;
import com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations.Required;

public record ApprovedSender(@Label("System ID") @Description("The Ignition system id for the sender gateway that has been approved by the receiver.")@FormCategory("Approval")  @Required(true) String systemId, @Label("Gateway Name") @Description("Optional display name captured when the sender gateway was approved.")@FormCategory("Approval") String gatewayName, @Label("First Approved") @Description("ISO-8601 timestamp showing when the sender was first approved.")@FormCategory("Approval") String firstApproved) {

    public static final ApprovedSender DEFAULT = new ApprovedSender( "", "", "");

    /**
     * Yields all-empty fields, so such an instance fails the not-blank system id check in the
     * resource validator.
     */
    public ApprovedSender() {
        this(DEFAULT.systemId, DEFAULT.gatewayName, DEFAULT.firstApproved);
    }

    /**
     * Nulls become empty strings, but the values are kept untrimmed.
     */
    public ApprovedSender(String systemId, String gatewayName, String firstApproved) {
        this.systemId = orEmpty(systemId);
        this.gatewayName = orEmpty(gatewayName);
        this.firstApproved = orEmpty(firstApproved);
    }

    public String getSystemId() {
        return systemId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public String getFirstApproved() {
        return firstApproved;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

}

package com.zentevo.deviceMirroring.sender.opcsubscription;

import com.inductiveautomation.ignition.common.model.values.BasicQualifiedValue;
import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.model.values.QualityCode;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;
import com.inductiveautomation.ignition.gateway.opc.NodeSubscriptionDefinition;
import com.inductiveautomation.ignition.gateway.opc.OpcSubscriptionNode;

import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;
import org.slf4j.Logger;


/**
 * Acts as its own subscription definition. It keeps the last value received and forwards every
 * update to TagBatchProcessor.
 */
public class MirroredNode implements NodeSubscriptionDefinition, OpcSubscriptionNode{


    Logger logger;

    QualifiedValue value;

    ServerNodeId nodeId;

    String connectionName;

    String subscriptionName;

    boolean isInternalServer;

    public MirroredNode (ServerNodeId nodeId, String conName, String subname, boolean isInternal) {
        // Starts as a null value with initial-uncertain quality, so setQuality has a value to copy
        // before the first update arrives.
        value =new BasicQualifiedValue(null, QualityCode.Uncertain_InitialValue);
        this.nodeId=nodeId;
        try {
            // For the internal server the name becomes the bracketed device name, or null when
            // none can be parsed. parseDeviceName swallows its own errors, so this catch only sees
            // exceptions from reading the node id.
            connectionName = isInternal ? parseDeviceName(nodeId.getNodeId()) : conName;
        } catch (Exception e){
            connectionName = conName; // may not be parseable if not an opcua server!
        }
        subscriptionName=subname;
        isInternalServer = isInternal;
    }

    public NodeSubscriptionDefinition getNodeSubscriptionDefinition() {
        return this;
    }

    @Override
    public ServerNodeId getServerNodeId() {
        return nodeId;
    }

    public String getServerName() {
        return connectionName;
    }

    @Override
    public String getNodeId() {
        return OpcSubscriptionNode.super.getNodeId();
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    /**
     * Update call back invoked by the subscription service. Queues the tag update in TagBatchProcessor.
     * @param qualifiedValue the new value of the tag
     */
    public void setValue(QualifiedValue qualifiedValue) {
        // Stored before queuing so that a later setQuality reuses this value. The argument must
        // not be null, because its value and quality are read directly. The quality is sent as the
        // numeric Milo status, not Ignition's code.
        value=qualifiedValue;

// Build the object
        TagUpdateData update = new TagUpdateData(
                connectionName,
                nodeId.getNodeId(),
                qualifiedValue.getValue(),
                mapToMilo(qualifiedValue.getQuality()).getValue(),
                timestampMillis(qualifiedValue),
                isInternalServer
        );

// Queue it
        TagBatchProcessor.get().queueUpdate(update);
    }

    public void setQuality(QualityCode qualityCode) {
setValue(new BasicQualifiedValue(value.getValue(), qualityCode));
    }

    public QualifiedValue getLastSubscriptionValue() {
        return value;
    }

    public void setSubscriptionName(String s) {
subscriptionName= s;
    }
    /**
     * Extracts the device name from an internal OPC-UA node ID.
     * Examples:
     * - [IO]Channel1/Device1/Tag1 -> IO
     * - [DeviceA]Tag2 -> DeviceA
     */
    private String parseDeviceName(String itemPath) {
        if (itemPath == null) {
            return null;
        }
        try {
            // Takes the text between the first '[' and the first ']'. For example,
            // "[IO]Channel1/Device1/Tag1" gives "IO" and "[]x" gives "". With no ']' the end index
            // is -1, so substring throws and null is returned.
            return itemPath.substring(itemPath.indexOf('[') + 1, itemPath.indexOf(']'));
        } catch (Exception e) {
            return null; // fallback if anything unexpected
        }
    }


    /**
     * Safely extract the timestamp in milliseconds.
     * If value or timestamp is null, return current system time.
     */
    private long timestampMillis(QualifiedValue qv) {
        // Falls back to the current time so every update carries a timestamp.
        if (qv == null || qv.getTimestamp() == null) return System.currentTimeMillis();
        return qv.getTimestamp().getTime(); // java.util.Date
    }

    /**
     * Map Ignition QualityCode → Milo StatusCode.
     */

    private StatusCode mapToMilo(QualityCode ignQuality) {
        // A missing quality is reported as BAD. Order matters below: any good code maps to GOOD
        // first, and the listed bad codes keep their own status. Only after that do uncertain
        // codes become UNCERTAIN and everything else BAD.
        if (ignQuality == null) return StatusCode.BAD;

        // Common, stable checks (don’t rely on specific constants)
        if (ignQuality.isGood())   return StatusCode.GOOD;

        // Map the most common BAD families with literal numeric codes
        if (ignQuality.is(QualityCode.Bad_NotFound)) {
            // 0x80340000
            return new StatusCode(0x80340000L);
        }
        // Both codes map to the same status.
        if (ignQuality.is(QualityCode.Bad_AccessDenied) || ignQuality.is(QualityCode.Bad_Unauthorized)) {
            // 0x801F0000
            return new StatusCode(0x801F0000L);
        }
        if (ignQuality.is(QualityCode.Bad_Stale)) {
            // 0x80310000
            return new StatusCode(0x80310000L);
        }
        if (ignQuality.is(QualityCode.Bad_NotConnected)) {
            return new StatusCode(0x808A0000L);
        }

        // Uncertain family
        if (ignQuality.isUncertain()) return StatusCode.UNCERTAIN;

        // Generic fallbacks
        if (ignQuality.isBad() || ignQuality.isError()) return StatusCode.BAD;

        // If we genuinely can’t classify:
        return StatusCode.BAD;
    }


}

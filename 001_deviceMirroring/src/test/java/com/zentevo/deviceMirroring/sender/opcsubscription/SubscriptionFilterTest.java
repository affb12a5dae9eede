package com.zentevo.deviceMirroring.sender.opcsubscription;

import com.inductiveautomation.ignition.common.opc.BasicServerNodeId;
import com.zentevo.deviceMirroring.records.DeviceMirroringSettingsRecord;
import com.zentevo.deviceMirroring.sender.SenderConnectionManager;
import com.zentevo.standin.gateway81.opc.OpcStandIn;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Which subscribed nodes the sender mirrors: device filter on the internal server, connection filter elsewhere. */
class SubscriptionFilterTest {
    private static final String INTERNAL = OpcStandIn.INTERNAL_CONNECTION;

    private static SenderSubscriptionManager manager(boolean devices, String devWhite, String devBlack,
                                                     boolean conns, String connWhite, String connBlack) {
        DeviceMirroringSettingsRecord s = new DeviceMirroringSettingsRecord();
        s.setEnableOpcUaDevices(devices);
        s.setWhitelistedOpcUaDevices(devWhite);
        s.setBlacklistedOpcUaDevices(devBlack);
        s.setEnableOpcConnections(conns);
        s.setWhitelistedOpcConnections(connWhite);
        s.setBlacklistedOpcConnections(connBlack);
        SenderSubscriptionManager m = new SenderSubscriptionManager(null, SenderConnectionManager.get());
        m.updateSettings(s); // not approved: only stores the settings
        return m;
    }

    private static boolean allowed(SenderSubscriptionManager m, String server, String nodeId) {
        return m.isNodeAllowed(new MirroredNode(new BasicServerNodeId(server, nodeId), server, "s", INTERNAL.equals(server)), server);
    }

    @Test
    void devicesOnTheInternalServer() {
        SenderSubscriptionManager m = manager(true, "", "Dev2", true, "", "");
        assertTrue(allowed(m, INTERNAL, "ns=1;s=[Dev1]T1"));
        assertFalse(allowed(m, INTERNAL, "ns=1;s=[Dev2]T1"));
        assertFalse(allowed(m, INTERNAL, "ns=1;s=NoDevice"));

        m = manager(true, "Dev1\nDev3", "Dev3", true, "", "");
        assertTrue(allowed(m, INTERNAL, "ns=1;s=[Dev1]T1"));
        assertFalse(allowed(m, INTERNAL, "ns=1;s=[Dev2]T1"), "not whitelisted");
        assertFalse(allowed(m, INTERNAL, "ns=1;s=[Dev3]T1"), "blacklist wins");

        assertFalse(allowed(manager(false, "", "", true, "", ""), INTERNAL, "ns=1;s=[Dev1]T1"));
    }

    @Test
    void externalConnections() {
        SenderSubscriptionManager m = manager(true, "", "", true, "Plant\nOther", "Other");
        assertTrue(allowed(m, "Plant", "ns=2;s=A"));
        assertFalse(allowed(m, "Other", "ns=2;s=A"));
        assertFalse(allowed(m, "Third", "ns=2;s=A"));
        assertFalse(allowed(manager(true, "", "", false, "", ""), "Plant", "ns=2;s=A"));
    }
}

// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opc;

import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;

import java.util.List;

/** A configured connection to an OPC server. */
public interface OpcConnection {
    enum State {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        FAULTED
    }

    String getName();

    State getState();

    /** One value per node, in order; failures come back as bad-quality values. */
    List<QualifiedValue> read(List<? extends ServerNodeId> nodeIds);
}

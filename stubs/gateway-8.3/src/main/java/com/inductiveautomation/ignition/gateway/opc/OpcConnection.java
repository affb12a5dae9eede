// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opc;

import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.opc.ServerNodeId;

import java.util.List;

/** One OPC connection of the gateway. */
public interface OpcConnection {

    enum State { CONNECTING, CONNECTED, DISCONNECTED, FAULTED }

    State getState();

    /** One value per node id, in order; a failed read gives bad-quality values. */
    List<QualifiedValue> read(List<ServerNodeId> nodeIds);
}

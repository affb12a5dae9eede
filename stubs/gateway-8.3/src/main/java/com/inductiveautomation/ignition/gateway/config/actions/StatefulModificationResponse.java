// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config.actions;

/** Outcome of a create or modify. */
public sealed interface StatefulModificationResponse {

    default Throwable problem() {
        return null;
    }

    record Success() implements StatefulModificationResponse {
    }

    record Failure(Throwable problem) implements StatefulModificationResponse {
    }
}

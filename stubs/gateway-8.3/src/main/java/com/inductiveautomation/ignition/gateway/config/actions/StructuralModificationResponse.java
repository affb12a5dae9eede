// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config.actions;

/** Outcome of a delete. */
public sealed interface StructuralModificationResponse {

    default Throwable problem() {
        return null;
    }

    record Success() implements StructuralModificationResponse {
    }

    record NotFound() implements StructuralModificationResponse {
    }

    /** The delete would take other things with it and must be confirmed. */
    record RequiresConfirmation() implements StructuralModificationResponse {
    }

    record Failure(Throwable problem) implements StructuralModificationResponse {
    }
}

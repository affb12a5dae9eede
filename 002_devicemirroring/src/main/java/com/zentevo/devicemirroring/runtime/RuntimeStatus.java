package com.zentevo.devicemirroring.runtime;

import com.zentevo.devicemirroring.config.MirroringRole;

public record RuntimeStatus(
    Mode mode,
    MirroringRole role,
    boolean enabled,
    boolean licenseValid,
    boolean receiverEndpointMounted,
    String statusMessage
) {
    /**
     * Null mode becomes STOPPED, null role becomes Receiving and a null message becomes empty; the
     * booleans are kept as given.
     */
    public RuntimeStatus(
        Mode mode,
        MirroringRole role,
        boolean enabled,
        boolean licenseValid,
        boolean receiverEndpointMounted,
        String statusMessage
    ) {
        this.mode = mode == null ? Mode.STOPPED : mode;
        this.role = role == null ? MirroringRole.Receiving : role;
        this.statusMessage = statusMessage == null ? "" : statusMessage;
        this.enabled = enabled;
        this.licenseValid = licenseValid;
        this.receiverEndpointMounted = receiverEndpointMounted;
    }

    public enum Mode {
        STOPPED,
        SENDING,
        RECEIVING
    }

    /**
     * A stopped status never reports the receiver endpoint as mounted.
     */
    public static RuntimeStatus stopped(MirroringRole role, boolean enabled, boolean licenseValid, String statusMessage) {
        return new RuntimeStatus(Mode.STOPPED, role, enabled, licenseValid, false, statusMessage);
    }

    /**
     * Sending and receiving statuses always report enabled and license valid, because the manager
     * builds them only after both checks pass.
     */
    public static RuntimeStatus sending(MirroringRole role, String statusMessage) {
        return new RuntimeStatus(Mode.SENDING, role, true, true, false, statusMessage);
    }

    public static RuntimeStatus receiving(MirroringRole role, boolean receiverEndpointMounted, String statusMessage) {
        return new RuntimeStatus(Mode.RECEIVING, role, true, true, receiverEndpointMounted, statusMessage);
    }
}

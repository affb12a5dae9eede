package com.zentevo.devicemirroring.runtime;

/**
 * Selects what a stop keeps; the default stopWithMode treats both alike.
 */
public enum ResetMode {
    PRESERVE_PERSISTED_CONNECTIONS,
    CLEAR_MIRRORED_STATE
}

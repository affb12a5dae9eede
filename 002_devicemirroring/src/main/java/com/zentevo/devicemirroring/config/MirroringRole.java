/*
 * Chooses whether a gateway receives mirrored data or sends it to a remote gateway.
 */
package com.zentevo.devicemirroring.config;

public enum MirroringRole {
    Receiving,
    Sending
}

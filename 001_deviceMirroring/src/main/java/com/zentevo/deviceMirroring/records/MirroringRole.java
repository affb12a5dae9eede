package com.zentevo.deviceMirroring.records;

/**
 * Stored in the settings record, where Receiving is the default.
 */
public enum MirroringRole {
    Receiving, // This gateway receives the data (Acts as Server)
    Sending    // This gateway sends the data (Acts as Client)
}

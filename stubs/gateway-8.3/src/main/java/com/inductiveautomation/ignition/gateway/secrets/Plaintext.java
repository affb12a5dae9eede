// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.secrets;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Secret bytes in the clear; close() wipes them. */
public final class Plaintext implements AutoCloseable {
    private final byte[] bytes;

    private Plaintext(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Plaintext fromString(String text) {
        return new Plaintext(text.getBytes(StandardCharsets.UTF_8));
    }

    public static Plaintext fromBytes(byte[] bytes) {
        return new Plaintext(bytes.clone());
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    public String getAsString() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        Arrays.fill(bytes, (byte) 0);
    }
}

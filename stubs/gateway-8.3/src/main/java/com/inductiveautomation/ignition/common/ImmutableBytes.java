// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common;

import java.util.Arrays;

/** Bytes that cannot change once made (the copy is taken on the way in and on the way out). */
public final class ImmutableBytes {
    private final byte[] bytes;

    public ImmutableBytes(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImmutableBytes other && Arrays.equals(bytes, other.bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}

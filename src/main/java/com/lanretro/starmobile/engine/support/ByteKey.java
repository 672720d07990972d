package com.lanretro.starmobile.engine.support;

import java.util.Arrays;

/**
 * Wraps a byte array with content-based equals and hashCode.
 */
public final class ByteKey {
    /**
     * Kept as passed, without copying. Changing the array changes the results of equals and
     * hashCode.
     */
    private byte[] bytes;

    /**
     * Constructs a byte key with a byte array.
     */
    public ByteKey(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null) {
            return false;
        }

        if (getClass() != other.getClass()) {
            return false;
        }

        ByteKey instance = (ByteKey) other;
        // Arrays.equals treats two null arrays as equal, and Arrays.hashCode of null is 0.
        return Arrays.equals(bytes, instance.bytes);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(bytes);
    }
}

package com.lanretro.starmobile.engine.support;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Byte array comparator.
 */
public final class ByteArrayComparator implements Serializable, Comparator {
    /**
     * Compares two byte arrays lexicographically.
     *
     * @param o1 byte array.
     * @param o2 byte array.
     * @return a negative integer, zero, or a positive integer as the
     * first byte array is less than, equal to, or greater than the second.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        byte[] bytes1 = (byte[]) o1;
        byte[] bytes2 = (byte[]) o2;
        int n1 = bytes1.length;
        int n2 = bytes2.length;
        for (int i = 0; i < n1 && i < n2; i++) {
            // Bytes compare as signed Java values, so 0x80 (-128) sorts before 0x7F (127).
            byte b1 = bytes1[i];
            byte b2 = bytes2[i];
            if (b1 < b2) {
                return -1;
            }

            if (b1 > b2) {
                return 1;
            }
        }

        // With an equal common prefix, the shorter array sorts first: {1} before {1, 0}.
        if (n1 < n2) {
            return -1;
        }

        if (n1 > n2) {
            return 1;
        }

        return 0;
    }
}

/*
 * Bit set stored in 32-bit words, without bounds checks beyond those on the array itself.
 */
package com.lanretro.starmobile.engine.rules;

import java.util.Arrays;

/**
 * Fixed-size set of bit flags.
 *
 */
public final class FlagSet {

    private int[] bits;

    public FlagSet(int size) {
        int words = size >> 5;
        // Rounds up to whole words, so a size of 40 gives two words and 64 gives two.
        bits = new int[(size % 32 != 0 ? words + 1 : words)];
    }

    public void clear() {
        Arrays.fill(bits, 0);
    }

    public void set(int index) {
        bits[index >> 5] |= 1 << (index & 31);
    }

    public boolean get(int index) {
        return (bits[index >> 5] & (1 << (index & 31))) != 0;
    }
}

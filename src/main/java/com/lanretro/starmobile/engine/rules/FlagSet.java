package com.lanretro.starmobile.engine.rules;

import java.util.Arrays;

/**
 * Fixed-size set of bit flags.
 *
 */
public final class FlagSet {

    private int[] bits;

    public FlagSet(int size) {
        int i = size >> 5;
        // Rounds up to whole 32-bit words: size 33 needs 2 ints, size 32 needs 1.
        bits = new int[(size % 32 != 0 ? i + 1 : i)];
    }

    public void clear() {
        Arrays.fill(bits, 0);
    }

    public void set(int count) {
        int[] iArr = bits;
        int i = count >> 5;
        // Not checked against size: indices up to the word count times 32, minus one, are
        // accepted, and a negative index throws.
        iArr[i] = iArr[i] | (1 << (count & 31));
    }

    public boolean get(int count) {
        return (bits[count >> 5] & (1 << (count & 31))) != 0;
    }
}

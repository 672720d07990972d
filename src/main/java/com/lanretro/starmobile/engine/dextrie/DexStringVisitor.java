package com.lanretro.starmobile.engine.dextrie;

/**
 * A visitor pattern for enumerating the strings in a dex buffer. Note that whereas the dex
 * buffer terminates the string with a '\0' byte, we do not call accept.
 */
public interface DexStringVisitor {
    /**
     * Starts a new string.
     */
    void begin();

    /**
     * Pushes a single byte into the string.
     * @param b character byte of string
     * @return true if accepted; false stops reading the string
     */
    boolean accept(byte b);

    /**
     * Called at the terminating byte of the string.
     */
    void end();
}

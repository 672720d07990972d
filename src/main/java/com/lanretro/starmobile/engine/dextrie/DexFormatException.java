package com.lanretro.starmobile.engine.dextrie;

/**
 * An exception which describes a problem with the dex file that was seen.
 */
public final class DexFormatException extends Exception {

    /**
     * Constructs an exception object without details and root cause exception.
     */
    public DexFormatException() {
        // This is a checked exception, so callers of DexStringReader.readStrings must handle or
        // declare it.
        super();
    }

    /**
     * Constructs an exception object with a detailed message.
     * @param message detailed exception message
     */
    public DexFormatException(String message) {
        super(message);
    }

    /**
     * Constructs an exception object with a detailed message and root cause exception.
     * @param message detailed exception message
     * @param cause the root cause exception
     */
    public DexFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}

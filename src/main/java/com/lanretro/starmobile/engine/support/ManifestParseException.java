package com.lanretro.starmobile.engine.support;

/**
 * An exception thrown when AndroidManifest.xml cannot be obtained or parsed.
 */
public final class ManifestParseException extends Exception {
    /**
     * Constructs a new exception with the specified detail message.
     */
    public ManifestParseException(String detail) {
        // Message only. Used where no underlying exception exists, such as a missing entry.
        super(detail);
    }

    /**
     * Constructs a new exception with a detail message and a cause.
     */
    public ManifestParseException(String detail, Exception cause) {
        super(detail, cause);
    }
}

/*
 * Checked exception that carries only a message, which the constructor hands straight to
 * Exception.
 */
package com.lanretro.starmobile.engine.core.support.model;

/**
 * Thrown when AndroidManifest.xml is not valid Android binary XML.
 */
public final class ManifestFormatException extends Exception {
    public ManifestFormatException(String message) {
        super(message);
    }
}

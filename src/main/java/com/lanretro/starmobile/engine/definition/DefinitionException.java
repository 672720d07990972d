/*
 * Checked exception for definition files that cannot be read or decoded; its constructors mirror
 * Exception's message and cause forms.
 */
package com.lanretro.starmobile.engine.definition;

public final class DefinitionException extends Exception {
    public DefinitionException() {
    }

    public DefinitionException(String message) {
        super(message);
    }

    public DefinitionException(String message, Throwable cause) {
        super(message, cause);
    }

    public DefinitionException(Throwable cause) {
        super(cause);
    }
}

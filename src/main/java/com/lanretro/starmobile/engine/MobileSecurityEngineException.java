/*
 * Unchecked, so engine methods throw it without declaring it. Every constructor requires the error
 * code, and getErrorCode returns it unchanged; ExampleHost prints that code next to the message
 * when a step fails.
 */
package com.lanretro.starmobile.engine;

/**
 * Thrown by the engine. Its error code tells the kind of failure: 1 not found, 2 I/O, 4 bad or
 * old definitions, 5 bad argument or unsupported, 7 configuration update.
 */
public class MobileSecurityEngineException extends RuntimeException {

    private final int errorCode;

    public MobileSecurityEngineException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public MobileSecurityEngineException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public MobileSecurityEngineException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

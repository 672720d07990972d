/*
 * Unchecked exception that keeps an int error code beside the usual message and cause, returned as
 * is by getErrorCode.
 */
package com.lanretro.starmobile.mud;

/**
 * Thrown by MUD detection. Its error code tells the kind of failure: 100 reader error, 101 rule
 * file not loaded or unreadable, 102 unreadable archive, dex or manifest, 103 malformed condition.
 */
public class MudException extends RuntimeException {

    private final int errorCode;

    public MudException(String message) {
        super(message);
        // Only this constructor gives the code 0, a value outside the listed kinds.
        this.errorCode = 0;
    }

    public MudException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public MudException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public MudException(Throwable cause, int errorCode) {
        // super(cause) takes cause.toString() as the message, per Throwable.
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

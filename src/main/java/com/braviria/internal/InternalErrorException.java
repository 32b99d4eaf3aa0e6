/*
 * Error with code 0 that keeps its cause. A null message falls back to "Unknown Error Occurred."
 */
package com.braviria.internal;

public final class InternalErrorException extends BraviriaBaseException {
    public InternalErrorException(String message, Exception cause) {
        super(0, message, cause);
    }
}

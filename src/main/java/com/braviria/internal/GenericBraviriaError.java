/*
 * Error with a caller-chosen code and message. Flags 4 lacks bit 2, so a non-null message is kept.
 */
package com.braviria.internal;

public final class GenericBraviriaError extends BraviriaBaseException {
    public GenericBraviriaError(String message, int code) {
        super(message, code, 4);
    }
}

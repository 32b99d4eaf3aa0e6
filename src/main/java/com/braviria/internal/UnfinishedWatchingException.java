/*
 * Error with code 10021 and a fixed message. Flags 4 keeps that message.
 */
package com.braviria.internal;

public final class UnfinishedWatchingException extends BraviriaBaseException {
    public UnfinishedWatchingException() {
        super("Unfinished watching with unknown reason.", 10021, 4);
    }
}

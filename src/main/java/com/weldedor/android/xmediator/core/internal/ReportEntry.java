/*
 * Holds a numeric code, a message and a required payload. The endReason argument is not kept, and
 * a null payload throws during construction.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ReportEntry {
    public final int code;
    public final String message;
    public final CacheRule payload;

    public ReportEntry(int code, String message, AdSpaceInfo endReason, CacheRule payload) {
        payload.getClass();
        this.code = code;
        this.message = message;
        this.payload = payload;
    }
}

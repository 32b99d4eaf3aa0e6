/*
 * Exception carrying a detail string and ad session data besides its message; each of the three
 * constructor arguments throws NullPointerException when null.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ErrorWithDetails extends BaseException {
    public final String detail;
    public final AdSessionData reason;

    public ErrorWithDetails(String message, String detail, AdSessionData adSessionData) {
        super(message);
        message.getClass();
        detail.getClass();
        adSessionData.getClass();
        this.detail = detail;
        this.reason = adSessionData;
    }
}

/*
 * Singleton NamedCode for a failed user consent gathering, carrying its message text and the code
 * 5.
 */
package com.weldedor.android.xmediator.core.internal;

public final class GatherConsentFailedError extends NamedCode {
    public static final GatherConsentFailedError INSTANCE = new GatherConsentFailedError();

    public GatherConsentFailedError() {
        super("Failed to gather user consent.", 5);
    }
}

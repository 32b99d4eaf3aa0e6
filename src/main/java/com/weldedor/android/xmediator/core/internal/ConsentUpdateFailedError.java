/*
 * Single shared consent error with the message "Failed to update consent requirements." and the
 * value 4 passed to ConsentError.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ConsentUpdateFailedError extends ConsentError {
    public static final ConsentUpdateFailedError INSTANCE = new ConsentUpdateFailedError();

    public ConsentUpdateFailedError() {
        super("Failed to update consent requirements.", 4);
    }
}

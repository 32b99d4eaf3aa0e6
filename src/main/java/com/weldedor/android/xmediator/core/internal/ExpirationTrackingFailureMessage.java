/*
 * Lazily builds the text for a failed ad-expiration tracking attempt: invoke starts a builder with
 * a fixed prefix and returns what TextFormatHelper produces after appending the stored throwable.
 */
package com.weldedor.android.xmediator.core.internal;

import app.text.TextFormatHelper;

import kotlin.jvm.functions.Function0;

public final class ExpirationTrackingFailureMessage implements Function0 {
    public final Throwable error;

    public ExpirationTrackingFailureMessage(Throwable error) {
        this.error = error;
    }

    @Override
    public final Object invoke() {
        StringBuilder builder = new StringBuilder("Failed to track ad expiration event: ");
        return TextFormatHelper.appendThrowable(this.error, builder);
    }
}

/*
 * Defers the not-allowed message for a SecurityException until invoked: index 0 uses
 * DefaultHandlerInstaller's text, and any other index uses UncaughtHandlerInstaller's.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class SecurityExceptionThunk implements Function0 {

    public final int index;

    @NotNull
    public final SecurityException exception;

    public SecurityExceptionThunk(@NotNull SecurityException securityException, int index) {
        this.index = index;
        this.exception = securityException;
    }

    @Override
    public final Object invoke() {
        // Only the message source varies; both receive the same stored exception.
        switch (this.index) {
            case 0:
                return DefaultHandlerInstaller.notAllowedMessage(this.exception);
            default:
                return UncaughtHandlerInstaller.notAllowedMessage(this.exception);
        }
    }
}

/*
 * Builds the message "(HelperMethods) safeCall: " followed by the throwable's message only when
 * invoked; a null message is appended as the text "null".
 */
package com.weldedor.android.xmediator.core.internal;


import kotlin.jvm.functions.Function0;

public final class SafeCallErrorMessage implements Function0<String> {
    public final Throwable throwable;

    public SafeCallErrorMessage(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override 
    public final String invoke() {
        StringBuilder sb = new StringBuilder("(HelperMethods) safeCall: ");
        return sb.append(this.throwable.getMessage()).toString();
    }
}

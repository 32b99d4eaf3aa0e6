/*
 * Function0 that, on each invocation, returns the message field of the TemplateTimeoutException it
 * holds. The text is read only when invoke is called.
 */
package com.braviria.internal;

import kotlin.jvm.functions.Function0;

public final class TimeoutValueGetter implements Function0 {
    public final TemplateTimeoutException timeoutException;

    public TimeoutValueGetter(TemplateTimeoutException templateTimeoutException) {
        this.timeoutException = templateTimeoutException;
    }

    @Override
    public final Object invoke() {
        TemplateTimeoutException templateTimeoutException = timeoutException;
        return templateTimeoutException.message;
    }
}

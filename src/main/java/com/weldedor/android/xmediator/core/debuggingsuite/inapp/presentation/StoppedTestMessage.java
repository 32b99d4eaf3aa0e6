/*
 * Supplies a constant log message for a stopped in-app network test. Every invoke returns the same
 * string literal.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation;

import kotlin.jvm.functions.Function0;

public final class StoppedTestMessage implements Function0 {
    public StoppedTestMessage() {
    }

    @Override
    public final Object invoke() {
        return "In-App Network Test: Stopped test";
    }
}

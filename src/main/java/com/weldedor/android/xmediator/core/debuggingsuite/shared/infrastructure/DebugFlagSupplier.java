/*
 * Supplies one of two log messages by kind. Zero returns a fixed text saying the debugging suite
 * opened flag was persisted. Any other kind delegates to OneShakeDetector.shakeDetectedMessage.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure;

import kotlin.jvm.functions.Function0;

public final class DebugFlagSupplier implements Function0 {
    // Selects which value this shared supplier produces.
    public final int kind;

    public DebugFlagSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            return OneShakeDetector.shakeDetectedMessage();
        }
        return "Debugging suite opened flag persisted";
    }
}

/*
 * Wraps one Native instance so that one of three Native message builders runs only when invoke()
 * is called: stateMessage for kind 0, statusMessage for kind 1 and summaryMessage for any other
 * kind.
 */
package com.drabenex.xmediator.core.api;

import kotlin.jvm.functions.Function0;

public final class NativeCallThunk implements Function0 {
    // selects which body invoke() runs
    public final int kind;
    public final Native nativeAd;

    public NativeCallThunk(Native nativeAd, int kind) {
        this.kind = kind;
        this.nativeAd = nativeAd;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Native.stateMessage(this.nativeAd);
            case 1:
                return Native.statusMessage(this.nativeAd);
            default:
                return Native.summaryMessage(this.nativeAd);
        }
    }
}

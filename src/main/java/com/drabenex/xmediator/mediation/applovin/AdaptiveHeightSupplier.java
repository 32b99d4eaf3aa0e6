/*
 * Builds a debug message reporting the inputs and result of an adaptive height calculation, only
 * when invoke runs. Both branches produce the same text, with maxWidthDp, screenWidthDp and height
 * joined in that order.
 */
package com.drabenex.xmediator.mediation.applovin;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

public final class AdaptiveHeightSupplier implements Function0 {
    // Selects which message this supplier builds
    public final int kind;
    /**
     * Boxed so it may be null; string concatenation then prints "null" instead of throwing.
     */
    public final Integer maxWidthDp;
    public final int screenWidthDp;
    public final int height;

    public AdaptiveHeightSupplier(Integer maxWidthDp, int screenWidthDp, int height, int kind) {
        this.kind = kind;
        this.maxWidthDp = maxWidthDp;
        this.screenWidthDp = screenWidthDp;
        this.height = height;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        int height = this.height;
        int screenWidthDp = this.screenWidthDp;
        Integer maxWidthDp = this.maxWidthDp;
        switch (kind) {
            case 0:
                {
                    WeakReference activityRef = XMediatorMaxPostbidMediationNetwork.activityReference;
                    // For example, maxWidthDp 320, screenWidthDp 360 and height 50 give
                    // "calculateAdaptiveHeight: maxWidthDp=320, screenWidthDp=360, height=50".
                    return "calculateAdaptiveHeight: maxWidthDp=" + maxWidthDp + ", screenWidthDp=" + screenWidthDp + ", height=" + height;
                }
            default:
                return "calculateAdaptiveHeight: maxWidthDp=" + maxWidthDp + ", screenWidthDp=" + screenWidthDp + ", height=" + height;
        }
    }
}

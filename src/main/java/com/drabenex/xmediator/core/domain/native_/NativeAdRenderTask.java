/*
 * Defers building a show-result message for a native ad. It holds the ad, the view it was shown in
 * and the successful Either. On invoke it passes all three to NativeAd.describeShowSuccess when
 * kind is 0, or to NativeAd.describeReShowSuccess for any other kind.
 */
package com.drabenex.xmediator.core.domain.native_;

import com.drabenex.xmediator.core.api.NativeView;
import com.drabenex.xmediator.core.domain.core.Either;

import kotlin.jvm.functions.Function0;

public final class NativeAdRenderTask implements Function0 {
    // Selects which message this task builds
    public final int kind;
    public final NativeAd ad;
    public final NativeView view;
    public final Either.Success status;

    /**
     * Parameters come in ad, view, status, kind order, so callers pass kind last.
     */
    public NativeAdRenderTask(NativeAd ad, NativeView view, Either.Success status, int kind) {
        this.kind = kind;
        this.ad = ad;
        this.view = view;
        this.status = status;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return NativeAd.describeShowSuccess(ad, view, status);
            default:
                return NativeAd.describeReShowSuccess(ad, view, status);
        }
    }
}

/*
 * Defers building a log message about one native ad. Invoke passes the stored ad to
 * NativeAd.describeDestroy for kind 0, to NativeAutorefreshController.describeAd for kind 1, and
 * to NativeAutorefreshController.describeAdState for any other kind.
 */
package com.drabenex.xmediator.core.domain.native_;

import com.weldedor.android.xmediator.core.internal.NativeAutorefreshController;

import kotlin.jvm.functions.Function0;

public final class NativeAdTask implements Function0 {
    // Selects which message this task builds
    public final int kind;
    public final NativeAd ad;

    public NativeAdTask(NativeAd ad, int kind) {
        this.kind = kind;
        this.ad = ad;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return NativeAd.describeDestroy(ad);
            case 1:
                return NativeAutorefreshController.describeAd(ad);
            default:
                return NativeAutorefreshController.describeAdState(ad);
        }
    }
}

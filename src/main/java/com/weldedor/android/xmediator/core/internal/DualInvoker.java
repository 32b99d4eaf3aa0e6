/*
 * Builds a BannerShowListener log message only when invoked. Mode 0 gives the clicked message, and
 * every other mode gives the network impression message.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class DualInvoker implements Function0 {
    public final int mode;
    public final BannerShowListener target;

    public DualInvoker(BannerShowListener bannerShowListener, int mode) {
        this.mode = mode;
        this.target = bannerShowListener;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return BannerShowListener.getClickedLogMessage(this.target);
            default:
                return BannerShowListener.getNetworkImpressionLogMessage(this.target);
        }
    }
}

/*
 * Defers building an impression log message for one adapter impression info: index 0 selects the
 * network-impression message, and any other index selects the notifier's impression message.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo;

import kotlin.jvm.functions.Function0;

public final class ImpressionInfoFunction0 implements Function0 {
    public final int index;
    public final AdapterImpressionInfo info;

    public ImpressionInfoFunction0(AdapterImpressionInfo info, int index) {
        this.index = index;
        this.info = info;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return IafFullscreenLoadable.networkImpressionMessage(this.info);
            default:
                return FullscreenAdNotifier.impressionMessage(this.info);
        }
    }
}

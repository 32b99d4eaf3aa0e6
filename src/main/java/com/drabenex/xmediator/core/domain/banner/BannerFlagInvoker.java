/*
 * Wraps one boolean in a zero-argument callable that builds a message text only when invoked; the
 * index picks which of three formatters receives the flag.
 */
package com.drabenex.xmediator.core.domain.banner;

import com.drabenex.xmediator.core.di.MiscHelpers;
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsScreen;

import kotlin.jvm.functions.Function0;

public final class BannerFlagInvoker implements Function0 {
    public final int index;
    public final boolean flag;

    public BannerFlagInvoker(boolean flag, int index) {
        this.index = index;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 and 1 select fixed formatters; any other value, negatives included, falls to
        // the default branch, so index 5 behaves like 2.
        switch (this.index) {
            case 0:
                return VisibilityLogger.visibilityMessage(this.flag);
            case 1:
                return MiscHelpers.concatBoolean("Adapter isReady() called - Result ", this.flag);
            default:
                return DeveloperSettingsScreen.rewardedReadyText(this.flag);
        }
    }
}

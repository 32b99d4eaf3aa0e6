/*
 * Forwards a string to one CappingToggles loader chosen by index: 0 for app open, 1 for
 * interstitial, any other value for rewarded.
 */
package com.weldedor.android.xmediator.core.internal;

public final class LogSink implements MessageSink {

    public final int index;

    public LogSink(int i) {
        this.index = i;
    }

    @Override
    public final void accept(String str) {
        switch (this.index) {
            case 0:
                CappingToggles.loadAppOpen(str);
                return;
            case 1:
                CappingToggles.loadInterstitial(str);
                return;
            default:
                CappingToggles.loadRewarded(str);
                return;
        }
    }
}

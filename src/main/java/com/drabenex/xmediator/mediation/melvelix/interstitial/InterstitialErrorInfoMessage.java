/*
 * Defers building an interstitial load-failure or info-changed log line until invoke(), where type
 * 0 treats value as a LevelPlayAdError and every other type treats it as a LevelPlayAdInfo.
 */
package com.drabenex.xmediator.mediation.melvelix.interstitial;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

import kotlin.jvm.functions.Function0;

/**
 * Builds a MelveLix interstitial log line only when invoke() is called; type picks the message
 * and must match what value holds.
 */
public final class InterstitialErrorInfoMessage implements Function0 {
    public final int type;
    public final Object value;

    public InterstitialErrorInfoMessage(Object value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Only 0 is tested explicitly, so types 1, 5 and -1 all get the onAdInfoChanged text, and
        // a LevelPlayAdError passed with such a type fails the cast with ClassCastException.
        switch (this.type) {
            case 0:
                StringBuilder loadFailedMessage = new StringBuilder("~Interstitial onAdLoadFailed: ");
                loadFailedMessage.append((LevelPlayAdError) this.value);
                return loadFailedMessage.toString();
            default:
                StringBuilder infoChangedMessage = new StringBuilder("~Interstitial onAdInfoChanged: ");
                infoChangedMessage.append((LevelPlayAdInfo) this.value);
                return infoChangedMessage.toString();
        }
    }
}

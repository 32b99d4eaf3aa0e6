/*
 * Holds an interstitial event payload and a numeric type, and turns them into a log string only
 * when invoke() runs: type 0 reads value as a LevelPlayAdInfo for a click, 1 as a LevelPlayAdInfo
 * for a display, and any other number as ImpressionData.
 */
package com.drabenex.xmediator.mediation.melvelix.interstitial;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.LevelPlayAdInfo;

import kotlin.jvm.functions.Function0;

public final class InterstitialAdEventMessage implements Function0 {
    public final int type;
    public final Object value;

    public InterstitialAdEventMessage(Object value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Each branch casts value to the class its case expects, so a mismatch such as type 2 with
        // a LevelPlayAdInfo throws ClassCastException when invoke() runs, not at construction.
        switch (this.type) {
            case 0:
                StringBuilder clickedMessage = new StringBuilder("~Interstitial onAdClicked: ");
                clickedMessage.append((LevelPlayAdInfo) this.value);
                return clickedMessage.toString();
            case 1:
                StringBuilder displayedMessage = new StringBuilder("~Interstitial onAdDisplayed: ");
                displayedMessage.append((LevelPlayAdInfo) this.value);
                return displayedMessage.toString();
            default:
                StringBuilder impressionMessage = new StringBuilder("~Interstitial onAdImpression: ");
                impressionMessage.append((ImpressionData) this.value);
                return impressionMessage.toString();
        }
    }
}

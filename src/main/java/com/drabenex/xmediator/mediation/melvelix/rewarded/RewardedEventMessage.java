/*
 * Produces a rewarded-ad log line for a display, click or load-failure event when invoke() runs,
 * with type choosing both the text and the class value is cast to.
 */
package com.drabenex.xmediator.mediation.melvelix.rewarded;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

import kotlin.jvm.functions.Function0;

public final class RewardedEventMessage implements Function0 {
    public final int type;
    public final Object value;

    public RewardedEventMessage(Object value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Types 0 and 1 need a LevelPlayAdInfo in value and every other type needs a
        // LevelPlayAdError; a null value passes any of these casts and is appended as "null".
        switch (this.type) {
            case 0:
                StringBuilder displayedMessage = new StringBuilder("#Rewarded onAdDisplayed: ");
                displayedMessage.append((LevelPlayAdInfo) this.value);
                return displayedMessage.toString();
            case 1:
                StringBuilder clickedMessage = new StringBuilder("#Rewarded onAdClicked: ");
                clickedMessage.append((LevelPlayAdInfo) this.value);
                return clickedMessage.toString();
            default:
                StringBuilder loadFailedMessage = new StringBuilder("#Rewarded onAdLoadFailed: ");
                loadFailedMessage.append((LevelPlayAdError) this.value);
                return loadFailedMessage.toString();
        }
    }
}

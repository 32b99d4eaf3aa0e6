/*
 * Supplies, when invoked, one log line for a rewarded render callback by joining the render's
 * logTag, read at invoke time, with a callback suffix chosen by index.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder;

import a0.c_2;

import kotlin.jvm.functions.Function0;

public final class PangleRewardedC2SLogMessage implements Function0 {
    // Selects which callback name is appended to the render's log tag.
    public final int index;
    public final PangleRewardedC2SRender render;

    /**
     * The render comes first and the index second; nothing is checked until invoke dereferences
     * the render.
     */
    public PangleRewardedC2SLogMessage(PangleRewardedC2SRender pangleRewardedC2SRender, int i) {
        this.index = i;
        this.render = pangleRewardedC2SRender;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The numbering differs from the interstitial render messages: here 0 is onAdClicked, 1 is
        // onAdDismissed, any other value is onAdShowed, and no index yields onDestroy.
        switch (this.index) {
            case 0:
                StringBuilder sb = new StringBuilder();
                PangleRewardedC2SRender pangleRewardedC2SRender = this.render;
                return c_2.r(sb, pangleRewardedC2SRender.logTag, ": onAdClicked");
            case 1:
                StringBuilder sb2 = new StringBuilder();
                PangleRewardedC2SRender pangleRewardedC2SRender2 = this.render;
                return c_2.r(sb2, pangleRewardedC2SRender2.logTag, ": onAdDismissed");
            default:
                StringBuilder sb3 = new StringBuilder();
                PangleRewardedC2SRender pangleRewardedC2SRender3 = this.render;
                return c_2.r(sb3, pangleRewardedC2SRender3.logTag, ": onAdShowed");
        }
    }
}

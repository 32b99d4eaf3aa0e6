/*
 * Supplies, when invoked, one log line for an interstitial render callback: the render's logTag
 * followed by a fixed callback suffix chosen by index. Because the render is held and logTag is
 * read inside invoke, the tag in effect at call time is used, not the one present at construction.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder;

import a0.c_2;

import kotlin.jvm.functions.Function0;

public final class PangleInterstitialC2SLogMessage implements Function0 {
    // Selects which callback name is appended to the render's log tag.
    public final int index;
    public final PangleInterstitialC2SRender render;

    /**
     * The render comes first and the index second; a null render only fails later, when invoke
     * reads its logTag.
     */
    public PangleInterstitialC2SLogMessage(PangleInterstitialC2SRender pangleInterstitialC2SRender, int i) {
        this.index = i;
        this.render = pangleInterstitialC2SRender;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // 0 maps to onDestroy, 1 to onAdClicked and 2 to onAdDismissed; every other value,
        // negatives included, falls to onAdShowed. Each branch passes a fresh StringBuilder, the
        // tag and the suffix to c_2.r and returns its result.
        switch (this.index) {
            case 0:
                StringBuilder sb = new StringBuilder();
                PangleInterstitialC2SRender pangleInterstitialC2SRender = this.render;
                return c_2.r(sb, pangleInterstitialC2SRender.logTag, ": onDestroy");
            case 1:
                StringBuilder sb2 = new StringBuilder();
                PangleInterstitialC2SRender pangleInterstitialC2SRender2 = this.render;
                return c_2.r(sb2, pangleInterstitialC2SRender2.logTag, ": onAdClicked");
            case 2:
                StringBuilder sb3 = new StringBuilder();
                PangleInterstitialC2SRender pangleInterstitialC2SRender3 = this.render;
                return c_2.r(sb3, pangleInterstitialC2SRender3.logTag, ": onAdDismissed");
            default:
                StringBuilder sb4 = new StringBuilder();
                PangleInterstitialC2SRender pangleInterstitialC2SRender4 = this.render;
                return c_2.r(sb4, pangleInterstitialC2SRender4.logTag, ": onAdShowed");
        }
    }
}

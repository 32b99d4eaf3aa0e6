/*
 * Supplies, when invoked, a log line for a rewarded adapter lifecycle or ad callback by appending
 * a suffix chosen by index to the adapter's logTag, which is read at invoke time.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation;

import a0.c_2;

import kotlin.jvm.functions.Function0;

public final class PangleRewardedLogMessage implements Function0 {
    // Selects which callback name is appended to the adapter's log tag.
    public final int index;
    /**
     * Dereferenced in every branch, so a null adapter throws NullPointerException on invoke.
     */
    public final PangleRewardedAdapter adapter;

    public PangleRewardedLogMessage(PangleRewardedAdapter pangleRewardedAdapter, int i) {
        this.index = i;
        this.adapter = pangleRewardedAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // 0 maps to onDestroy, 1 to onShowed, 2 to onLoad, 3 to onAdClicked, 4 to onAdDismissed
        // and 5 to onAdShowed; anything else gives onAdLoaded. This numbering differs from the
        // interstitial adapter's, so an index that means one callback there can mean another here.
        switch (this.index) {
            case 0:
                // Each branch passes a fresh StringBuilder, the tag and the suffix to c_2.r and
                // returns its result.
                StringBuilder sb = new StringBuilder();
                PangleRewardedAdapter pangleRewardedAdapter = this.adapter;
                return c_2.r(sb, pangleRewardedAdapter.logTag, ": onDestroy");
            case 1:
                StringBuilder sb2 = new StringBuilder();
                PangleRewardedAdapter pangleRewardedAdapter2 = this.adapter;
                return c_2.r(sb2, pangleRewardedAdapter2.logTag, ": onShowed");
            case 2:
                StringBuilder sb3 = new StringBuilder();
                PangleRewardedAdapter pangleRewardedAdapter3 = this.adapter;
                return c_2.r(sb3, pangleRewardedAdapter3.logTag, ": onLoad");
            case 3:
                StringBuilder sb4 = new StringBuilder();
                PangleRewardedAdapter pangleRewardedAdapter4 = this.adapter;
                return c_2.r(sb4, pangleRewardedAdapter4.logTag, ": onAdClicked");
            case 4:
                StringBuilder sb5 = new StringBuilder();
                PangleRewardedAdapter pangleRewardedAdapter5 = this.adapter;
                return c_2.r(sb5, pangleRewardedAdapter5.logTag, ": onAdDismissed");
            case 5:
                StringBuilder sb6 = new StringBuilder();
                PangleRewardedAdapter pangleRewardedAdapter6 = this.adapter;
                return c_2.r(sb6, pangleRewardedAdapter6.logTag, ": onAdShowed");
            default:
                StringBuilder sb7 = new StringBuilder();
                PangleRewardedAdapter pangleRewardedAdapter7 = this.adapter;
                return c_2.r(sb7, pangleRewardedAdapter7.logTag, ": onAdLoaded");
        }
    }
}

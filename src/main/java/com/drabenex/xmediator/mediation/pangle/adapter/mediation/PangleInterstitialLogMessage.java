/*
 * Supplies, when invoked, a log line for an interstitial adapter lifecycle or ad callback: the
 * adapter's logTag, read when invoke runs, followed by a suffix chosen by index. The index picks
 * only the suffix; the adapter is read but never modified here.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation;

import a0.c_2;

import kotlin.jvm.functions.Function0;

public final class PangleInterstitialLogMessage implements Function0 {
    // Selects which callback name is appended to the adapter's log tag.
    public final int index;
    /**
     * Its logTag is dereferenced in every branch, so a null adapter throws NullPointerException
     * when invoke runs.
     */
    public final PangleInterstitialAdapter adapter;

    public PangleInterstitialLogMessage(PangleInterstitialAdapter pangleInterstitialAdapter, int i) {
        this.index = i;
        this.adapter = pangleInterstitialAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // 0 maps to onLoad, 1 to onDestroy, 2 to onShowed, 3 to onAdClicked, 4 to onAdShowed and 5
        // to onAdDismissed; anything else gives onAdLoaded. Indices 2 and 4 produce different
        // suffixes, onShowed and onAdShowed, so the chosen index decides which of the two appears
        // in logs.
        switch (this.index) {
            case 0:
                // Each branch hands a fresh StringBuilder, the tag and its suffix to c_2.r and
                // returns whatever that call gives back.
                StringBuilder sb = new StringBuilder();
                PangleInterstitialAdapter pangleInterstitialAdapter = this.adapter;
                return c_2.r(sb, pangleInterstitialAdapter.logTag, ": onLoad");
            case 1:
                StringBuilder sb2 = new StringBuilder();
                PangleInterstitialAdapter pangleInterstitialAdapter2 = this.adapter;
                return c_2.r(sb2, pangleInterstitialAdapter2.logTag, ": onDestroy");
            case 2:
                StringBuilder sb3 = new StringBuilder();
                PangleInterstitialAdapter pangleInterstitialAdapter3 = this.adapter;
                return c_2.r(sb3, pangleInterstitialAdapter3.logTag, ": onShowed");
            case 3:
                StringBuilder sb4 = new StringBuilder();
                PangleInterstitialAdapter pangleInterstitialAdapter4 = this.adapter;
                return c_2.r(sb4, pangleInterstitialAdapter4.logTag, ": onAdClicked");
            case 4:
                StringBuilder sb5 = new StringBuilder();
                PangleInterstitialAdapter pangleInterstitialAdapter5 = this.adapter;
                return c_2.r(sb5, pangleInterstitialAdapter5.logTag, ": onAdShowed");
            case 5:
                StringBuilder sb6 = new StringBuilder();
                PangleInterstitialAdapter pangleInterstitialAdapter6 = this.adapter;
                return c_2.r(sb6, pangleInterstitialAdapter6.logTag, ": onAdDismissed");
            default:
                StringBuilder sb7 = new StringBuilder();
                PangleInterstitialAdapter pangleInterstitialAdapter7 = this.adapter;
                return c_2.r(sb7, pangleInterstitialAdapter7.logTag, ": onAdLoaded");
        }
    }
}

/*
 * Builds a lifecycle text for the captured interstitial adapter by pairing one of five event
 * labels with the adapter's loadParams.unitId. The unit id is read when invoke() runs, so it
 * reflects the adapter's load parameters at that moment. A null loadParams makes invoke() throw
 * NullPointerException.
 */
package com.drabenex.xmediator.mediation.mintegral;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;

public final class MintegralInterstitialLogMessage implements Function0 {
    // Selects which message invoke() builds.
    public final int kind;
    public final MintegralInterstitialAdapter adapter;

    public MintegralInterstitialLogMessage(MintegralInterstitialAdapter mintegralInterstitialAdapter, int i) {
        this.kind = i;
        this.adapter = mintegralInterstitialAdapter;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        MintegralInterstitialAdapter mintegralInterstitialAdapter = this.adapter;
        // Kinds 0 to 3 give onLoad, MISSING_ACTIVITY, ALREADY_LOADED and onShowed. Any other
        // value, for example 4 or 99, gives the onDestroy text.
        switch (i) {
            case 0:
                HashSet hashSet = MintegralInterstitialAdapter.loadedUnitIds;
                return "call onLoad unitId: " + mintegralInterstitialAdapter.loadParams.unitId;
            case 1:
                HashSet hashSet2 = MintegralInterstitialAdapter.loadedUnitIds;
                return "MISSING_ACTIVITY unitId: " + mintegralInterstitialAdapter.loadParams.unitId;
            case 2:
                HashSet hashSet3 = MintegralInterstitialAdapter.loadedUnitIds;
                return "ALREADY_LOADED unitId: " + mintegralInterstitialAdapter.loadParams.unitId;
            case 3:
                HashSet hashSet4 = MintegralInterstitialAdapter.loadedUnitIds;
                return "call onShowed unitId: " + mintegralInterstitialAdapter.loadParams.unitId;
            default:
                HashSet hashSet5 = MintegralInterstitialAdapter.loadedUnitIds;
                return "call onDestroy unitId: " + mintegralInterstitialAdapter.loadParams.unitId;
        }
    }
}

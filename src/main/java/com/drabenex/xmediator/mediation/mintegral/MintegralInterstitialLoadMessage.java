/*
 * Builds a Mintegral interstitial log line with the adapter's unit id when invoke() runs,
 * reporting a load call for type 0 and a shown call for every other type.
 */
package com.drabenex.xmediator.mediation.mintegral;

import kotlin.jvm.functions.Function0;

public final class MintegralInterstitialLoadMessage implements Function0 {
    public final int type;
    public final MintegralInterstitialAdapter adapter;

    public MintegralInterstitialLoadMessage(MintegralInterstitialAdapter mintegralInterstitialAdapter, int i) {
        this.type = i;
        this.adapter = mintegralInterstitialAdapter;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // loadParams.unitId is looked up when invoke() runs, so the text reflects the unit
                // id the adapter holds at logging time, not at construction.
                StringBuilder loadMessage = new StringBuilder("call onLoad unitId: ");
                loadMessage.append(this.adapter.loadParams.unitId);
                return loadMessage.toString();
            default:
                StringBuilder showedMessage = new StringBuilder("call onShowed unitId: ");
                showedMessage.append(this.adapter.loadParams.unitId);
                return showedMessage.toString();
        }
    }
}

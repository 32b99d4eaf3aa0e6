/*
 * Builds a Mintegral interstitial log line naming the adapter's unit id, for a destroy call (type
 * 0) or an already-loaded case (any other type), when invoke() is called.
 */
package com.drabenex.xmediator.mediation.mintegral;

import kotlin.jvm.functions.Function0;

public final class MintegralInterstitialDestroyMessage implements Function0 {
    public final int type;
    public final MintegralInterstitialAdapter adapter;

    public MintegralInterstitialDestroyMessage(MintegralInterstitialAdapter mintegralInterstitialAdapter, int i) {
        this.type = i;
        this.adapter = mintegralInterstitialAdapter;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                StringBuilder destroyMessage = new StringBuilder("call onDestroy unitId: ");
                // The unit id is read through adapter.loadParams when invoke() runs, so a null
                // loadParams at that time throws NullPointerException instead of producing text.
                destroyMessage.append(this.adapter.loadParams.unitId);
                return destroyMessage.toString();
            default:
                StringBuilder alreadyLoadedMessage = new StringBuilder("ALREADY_LOADED unitId: ");
                alreadyLoadedMessage.append(this.adapter.loadParams.unitId);
                return alreadyLoadedMessage.toString();
        }
    }
}

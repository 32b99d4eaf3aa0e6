/*
 * Builds a text naming a rewarded-adapter event together with the captured adapter's
 * loadParams.unitId, which is read at invoke time rather than at construction.
 */
package com.drabenex.xmediator.mediation.mintegral;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;

public final class MintegralRewardedLogMessage implements Function0 {
    // Selects which message invoke() builds.
    public final int kind;
    public final MintegralRewardedAdapter adapter;

    public MintegralRewardedLogMessage(MintegralRewardedAdapter mintegralRewardedAdapter, int i) {
        this.kind = i;
        this.adapter = mintegralRewardedAdapter;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        MintegralRewardedAdapter mintegralRewardedAdapter = this.adapter;
        // Kind 0 is onShowed and kind 1 is onLoad; every other value falls to onDestroy. For kind
        // 2 and unit id abc, the result is MintegralRewardedAdapter#onDestroy unitId: abc.
        switch (i) {
            case 0:
                HashSet hashSet = MintegralRewardedAdapter.loadedUnitIds;
                return "MintegralRewardedAdapter#onShowed unitId: " + mintegralRewardedAdapter.loadParams.unitId;
            case 1:
                HashSet hashSet2 = MintegralRewardedAdapter.loadedUnitIds;
                return "MintegralRewardedAdapter#onLoad unitId: " + mintegralRewardedAdapter.loadParams.unitId;
            default:
                HashSet hashSet3 = MintegralRewardedAdapter.loadedUnitIds;
                return "MintegralRewardedAdapter#onDestroy unitId: " + mintegralRewardedAdapter.loadParams.unitId;
        }
    }
}

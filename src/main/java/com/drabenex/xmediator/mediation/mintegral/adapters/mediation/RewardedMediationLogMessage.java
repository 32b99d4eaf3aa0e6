/*
 * Returns a destroy or show text for the captured rewarded mediation adapter, reading its
 * placementId when invoke() runs.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.mediation;

import kotlin.jvm.functions.Function0;

public final class RewardedMediationLogMessage implements Function0 {
    // Selects which message invoke() builds.
    public final int kind;
    public final RewardedMediationCustomAdapter adapter;

    public RewardedMediationLogMessage(RewardedMediationCustomAdapter rewardedMediationCustomAdapter, int i) {
        this.kind = i;
        this.adapter = rewardedMediationCustomAdapter;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 yields the destroy text. Kind 1 and every other value give show; for
        // example, kind 5 with placement p gives RewardedMediationCustomAdapter#show: p.
        switch (this.kind) {
            case 0:
                RewardedMediationCustomAdapter rewardedMediationCustomAdapter = this.adapter;
                return "RewardedMediationCustomAdapter#destroy: " + rewardedMediationCustomAdapter.placementId;
            default:
                RewardedMediationCustomAdapter rewardedMediationCustomAdapter2 = this.adapter;
                return "RewardedMediationCustomAdapter#show: " + rewardedMediationCustomAdapter2.placementId;
        }
    }
}

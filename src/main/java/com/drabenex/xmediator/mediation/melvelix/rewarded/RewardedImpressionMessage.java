/*
 * Creates a rewarded-ad log line when invoke() runs, either for an impression or for a load call
 * on a given MelveLixRewardedAdapter.
 */
package com.drabenex.xmediator.mediation.melvelix.rewarded;

import com.ironsource.mediationsdk.impressionData.ImpressionData;

import kotlin.jvm.functions.Function0;

/**
 * Type 0 expects ImpressionData in value; any other type expects the MelveLixRewardedAdapter
 * itself.
 */
public final class RewardedImpressionMessage implements Function0 {
    public final int type;
    public final Object value;

    public RewardedImpressionMessage(Object obj, int i) {
        this.type = i;
        this.value = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                StringBuilder impressionMessage = new StringBuilder("#Rewarded onAdImpression: ");
                impressionMessage.append((ImpressionData) this.value);
                return impressionMessage.toString();
            default:
                // The adapter's hashCode() and loadParams are read when invoke() runs, not at
                // construction, so the line shows what the adapter holds at that moment; a null
                // value throws NullPointerException at hashCode().
                MelveLixRewardedAdapter melveLixRewardedAdapter = (MelveLixRewardedAdapter) this.value;
                StringBuilder loadMessage = new StringBuilder("#Rewarded ");
                loadMessage.append(melveLixRewardedAdapter.hashCode());
                loadMessage.append(" called onLoad with params: ");
                loadMessage.append(melveLixRewardedAdapter.loadParams);
                return loadMessage.toString();
        }
    }
}

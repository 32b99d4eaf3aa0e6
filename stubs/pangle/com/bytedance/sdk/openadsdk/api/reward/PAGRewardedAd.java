// Stand-in for the Pangle SDK's rewarded ad: the reward follows the close of a shown ad.
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGFullScreenAd;

public class PAGRewardedAd extends PAGFullScreenAd {
    private PAGRewardedAd(String placementId, PAGRewardedRequest request) {
        super(placementId, request);
    }

    public static void loadAd(String placementId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        load(placementId, new Loader<PAGRewardedAd>() {
            public PAGRewardedAd make() { return new PAGRewardedAd(placementId, request); }
            public void loaded(PAGRewardedAd ad) { listener.onAdLoaded(ad); }
            public void error(int code, String message) { listener.onError(code, message); }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDismissed() {
        if (listener instanceof PAGRewardedAdInteractionListener) {
            ((PAGRewardedAdInteractionListener) listener).onUserEarnedReward(new PAGRewardItem(1, "reward"));
        }
    }
}

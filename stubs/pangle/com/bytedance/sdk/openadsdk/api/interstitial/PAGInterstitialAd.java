// Stand-in for the Pangle SDK's interstitial.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGFullScreenAd;

public class PAGInterstitialAd extends PAGFullScreenAd {
    private PAGInterstitialAd(String placementId, PAGInterstitialRequest request) {
        super(placementId, request);
    }

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        load(placementId, new Loader<PAGInterstitialAd>() {
            public PAGInterstitialAd make() { return new PAGInterstitialAd(placementId, request); }
            public void loaded(PAGInterstitialAd ad) { listener.onAdLoaded(ad); }
            public void error(int code, String message) { listener.onError(code, message); }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }
}

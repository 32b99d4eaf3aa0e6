// Stand-in for the Pangle SDK's banner: the creative in a web view of the request's size.
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.api.PAGAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGBannerAd extends PAGAd {
    private WebView view;

    private PAGBannerAd(String placementId, PAGBannerRequest request) {
        super(placementId, request);
    }

    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        load(placementId, new Loader<PAGBannerAd>() {
            public PAGBannerAd make() { return new PAGBannerAd(placementId, request); }
            public void loaded(PAGBannerAd ad) { listener.onAdLoaded(ad); }
            public void error(int code, String message) { listener.onError(code, message); }
        });
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        if (view == null) {
            view = new WebView(PAGSdk.getContext());
            render(view, this::destroy);
            if (listener != null) {
                listener.onAdShowed();
            }
        }
        return view;
    }

    public void destroy() {
        release();
        if (view != null && listener != null) {
            listener.onAdDismissed();
        }
        view = null;
    }
}

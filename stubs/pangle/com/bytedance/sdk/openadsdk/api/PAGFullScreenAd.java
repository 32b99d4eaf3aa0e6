// Stand-in for the Pangle SDK's full-screen ad: shown in the SDK's own activity.
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;
import android.content.Intent;

public abstract class PAGFullScreenAd extends PAGAd {
    private PangleAdActivity activity;

    protected PAGFullScreenAd(String placementId, PAGRequest request) {
        super(placementId, request);
    }

    public void show(Activity from) {
        PangleAdActivity.showing = this;
        from.startActivity(new Intent(from, PangleAdActivity.class));
    }

    void attach(PangleAdActivity activity) {
        this.activity = activity;
        render(activity.webView, activity::finish);
        if (listener != null) {
            listener.onAdShowed();
        }
    }

    void detach() {
        release();
        activity = null;
        onDismissed();
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    protected void onDismissed() {
    }
}

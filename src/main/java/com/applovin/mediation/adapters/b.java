/*
 * Runnable that passes a stored media view to the static AutoMeasuringMediaView.a hook of one of
 * two adapters, chosen by an integer tag fixed at construction.
 */
package com.applovin.mediation.adapters;

import com.google.android.gms.ads.nativead.MediaView;

public final class b implements Runnable {
    // 0 selects the Google Ad Manager view, anything else the Google view
    public final int a;
    public final MediaView b;

    @Override
    public final void run() {
        // The view must be the AutoMeasuringMediaView subtype that matches the tag, or the cast
        // throws ClassCastException. Any tag other than 0, negative ones included, takes the
        // default branch.
        switch (this.a) {
            case 0:
                GoogleAdManagerMediationAdapter.AutoMeasuringMediaView.a((GoogleAdManagerMediationAdapter.AutoMeasuringMediaView) this.b);
                return;
            default:
                GoogleMediationAdapter.AutoMeasuringMediaView.a((GoogleMediationAdapter.AutoMeasuringMediaView) this.b);
                return;
        }
    }

    public b(MediaView mediaView, int type) {
        this.a = type;
        this.b = mediaView;
    }
}

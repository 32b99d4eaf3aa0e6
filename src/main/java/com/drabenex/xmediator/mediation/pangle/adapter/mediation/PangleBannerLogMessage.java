/*
 * Yields one of two fixed banner log texts: onDestroy for index 0 and onLoad for any other index.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation;

import kotlin.jvm.functions.Function0;

public final class PangleBannerLogMessage implements Function0 {
    public final int index;
    public final PangleBannerAdapter adapter;

    public PangleBannerLogMessage(PangleBannerAdapter pangleBannerAdapter, int index) {
        this.index = index;
        this.adapter = pangleBannerAdapter;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // getClass throws NullPointerException on a null adapter, so with no adapter
                // invoke fails instead of returning text; the same holds in the default branch.
                this.adapter.getClass();
                return "Banner: onDestroy";
            default:
                this.adapter.getClass();
                return "Banner: onLoad";
        }
    }
}

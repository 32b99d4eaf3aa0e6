/*
 * Builds an AppLovinBanner label on each invoke from owner.describeBid(): " - start autorefresh"
 * when i is 0, " onAdCollapsed" for every other i.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class AutorefreshCollapseLabel implements Function0 {
    public final int i;
    public final AppLovinBanner owner;

    public AutorefreshCollapseLabel(AppLovinBanner appLovinBanner, int i) {
        this.i = i;
        this.owner = appLovinBanner;
    }

    @Override
    public final Object invoke() {
        switch (i) {
            case 0:
                // Only this branch inserts " - " before its text; the other branch uses a single
                // space.
                return owner.describeBid() + " - start autorefresh";
            default:
                return owner.describeBid() + " onAdCollapsed";
        }
    }
}

/*
 * Supplies lazily built debug text for AppOpenAdapter2 events: each instance pairs an integer kind
 * with the adapter, and invoke appends that kind's fixed suffix to the adapter's describeBid text.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class AdStateLogMessage implements Function0 {
    public final int kind;
    public final AppOpenAdapter2 owner;

    public AdStateLogMessage(AppOpenAdapter2 appOpenAdapter2, int i8) {
        this.kind = i8;
        this.owner = appOpenAdapter2;
    }

    @Override
    public final Object invoke() {
        int i8 = this.kind;
        AppOpenAdapter2 appOpenAdapter2 = this.owner;
        // Kinds 0 to 3 pick the click, hide, display and rejected-load texts; any other value,
        // negative ones included, falls through to the auto-retry text.
        switch (i8) {
            case 0:
                return appOpenAdapter2.describeBid().concat(" onAdClicked");
            case 1:
                return appOpenAdapter2.describeBid().concat(" onAdHidden");
            case 2:
                return appOpenAdapter2.describeBid().concat(" onAdDisplayed");
            case 3:
                return appOpenAdapter2.describeBid().concat(" - already loading, rejecting load");
            default:
                return appOpenAdapter2.describeBid().concat(" - disable auto retry");
        }
    }
}

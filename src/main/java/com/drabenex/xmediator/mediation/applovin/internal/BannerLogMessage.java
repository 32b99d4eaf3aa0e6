/*
 * Produces log lines for a MAX banner adapter only when invoke runs. Each line starts with the
 * adapter's bid description and is chosen by the integer code given at construction.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class BannerLogMessage implements Function0 {
    public final int type;
    public final MaxBannerAdapter owner;

    public BannerLogMessage(MaxBannerAdapter maxBannerAdapter, int type) {
        this.type = type;
        this.owner = maxBannerAdapter;
    }

    @Override
    public final Object invoke() {
        BannerLogMessage bannerLogMessage = this;
        int n2 = bannerLogMessage.type;
        MaxBannerAdapter maxBannerAdapter = bannerLogMessage.owner;
        // Codes 0 to 4 give collapsed, clicked, expanded, disable auto retry and start
        // autorefresh. Every other code gives the stop autorefresh text, so code 7 returns
        // describeBid() followed by " - stop autorefresh".
        switch (n2) {
            case 4: {
                return maxBannerAdapter.describeBid().concat(" - start autorefresh");
            }
            case 3: {
                return maxBannerAdapter.describeBid().concat(" - disable auto retry");
            }
            case 2: {
                return maxBannerAdapter.describeBid().concat(" onAdExpanded");
            }
            case 1: {
                return maxBannerAdapter.describeBid().concat(" onAdClicked");
            }
            case 0: {
                return maxBannerAdapter.describeBid().concat(" onAdCollapsed");
            }
        }
        return maxBannerAdapter.describeBid().concat(" - stop autorefresh");
    }
}

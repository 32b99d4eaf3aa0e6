/*
 * Builds log text about a rewarded zone adapter only when invoke runs. The text is chosen by
 * integer code and names the zone id from the adapter's config.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class RewardedZoneLogMessage implements Function0 {
    public final int type;
    public final RewardedAdapterImpl owner;

    public RewardedZoneLogMessage(RewardedAdapterImpl rewardedAdapterImpl, int type) {
        this.type = type;
        this.owner = rewardedAdapterImpl;
    }

    @Override
    public final Object invoke() {
        RewardedZoneLogMessage rewardedZoneLogMessage = this;
        int n2 = rewardedZoneLogMessage.type;
        RewardedAdapterImpl rewardedAdapterImpl = rewardedZoneLogMessage.owner;
        // Codes 0 to 5 cover loaded, added, already loaded, showed, show failed as no longer
        // available, and early release. Any other code gives the destroy message, which also
        // reports wasAdded; for example, code 9 with zone z and wasAdded true gives "Rewarded
        // onDestroy zoneId: z wasAdded: true".
        switch (n2) {
            case 5: {
                return "Early release of zoneId ".concat(rewardedAdapterImpl.config.zoneId);
            }
            case 4: {
                return "Rewarded ShowFailed zoneId: " + rewardedAdapterImpl.config.zoneId + " NO_LONGER_AVAILABLE";
            }
            case 3: {
                return "Rewarded onShowed zoneId: ".concat(rewardedAdapterImpl.config.zoneId);
            }
            case 2: {
                return "Rewarded zoneId: " + rewardedAdapterImpl.config.zoneId + " already loaded";
            }
            case 1: {
                return "Rewarded zoneId: " + rewardedAdapterImpl.config.zoneId + " was added";
            }
            case 0: {
                return "Rewarded onLoaded zoneId: ".concat(rewardedAdapterImpl.config.zoneId);
            }
        }
        return "Rewarded onDestroy zoneId: " + rewardedAdapterImpl.config.zoneId + " wasAdded: " + rewardedAdapterImpl.wasAdded;
    }
}

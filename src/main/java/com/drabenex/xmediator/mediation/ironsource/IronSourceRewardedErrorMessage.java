/*
 * Builds a rewarded video failure message on demand by joining the IronSource error's message text
 * with the adapter's loadParams. Code 0 gives the load-failure wording and every other code gives
 * the show-failure wording.
 */
package com.drabenex.xmediator.mediation.ironsource;

import com.ironsource.mediationsdk.logger.IronSourceError;

import kotlin.jvm.functions.Function0;

public final class IronSourceRewardedErrorMessage implements Function0 {
    public final int type;
    public final IronSourceError error;
    public final IronSourceRewardedAdapter adapter;

    public IronSourceRewardedErrorMessage(IronSourceError ironSourceError, IronSourceRewardedAdapter ironSourceRewardedAdapter, int type) {
        this.type = type;
        this.error = ironSourceError;
        this.adapter = ironSourceRewardedAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // Error and adapter must be non-null because both are dereferenced. loadParams is
                // read at invoke time, not at construction.
                return "onRewardedVideoAdLoadFailed: " + this.error.getErrorMessage() + " - " + this.adapter.loadParams;
            default:
                return "onRewardedVideoAdShowFailed: " + this.error.getErrorMessage() + " - " + this.adapter.loadParams;
        }
    }
}

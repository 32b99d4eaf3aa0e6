/*
 * Deferred builder of ServerBidParamsFetcher partner messages for one Partner; the message is
 * produced only when invoke runs, and kind picks which one.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid;

import com.drabenex.xmediator.core.domain.initialization.entities.Partner;

import kotlin.jvm.functions.Function0;

public final class PrebidSwitchFunction implements Function0 {
    public final int kind;
    public final ServerBidParamsFetcher prebidAction;
    public final Partner config;

    public PrebidSwitchFunction(ServerBidParamsFetcher prebidAction, Partner config, int kind) {
        this.kind = kind;
        this.prebidAction = prebidAction;
        this.config = config;
    }

    @Override
    public final Object invoke() {
        // Kind 0 yields the request message; any other kind, such as 1, yields the result message.
        switch (this.kind) {
            case 0:
                return ServerBidParamsFetcher.partnerRequestMessage(this.prebidAction, this.config);
            default:
                return ServerBidParamsFetcher.partnerResultMessage(this.prebidAction, this.config);
        }
    }
}

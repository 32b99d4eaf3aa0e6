/*
 * A function object with two roles chosen by its variant. Variant 0 receives a loaded MaxAd and
 * publishes its bid info; any other variant receives a SafeContinuation and starts a load through
 * the owner's host. On the load path, ContinuationLoadCallback later resumes that continuation and
 * sets loadInfo on the owner. On the MaxAd path, this handler sets loadInfo itself and, if the
 * owner has a showCallback, sends it an AdapterLoadInfo.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.domain.fullscreen.MediationCallbackDispatcher;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo;
import com.drabenex.xmediator.core.utils.SafeContinuation;

import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LoadResultHandler implements Function1 {
    public final int variant;
    public final AppLovinLoadBridge owner;

    public LoadResultHandler(AppLovinLoadBridge appLovinLoadBridge, int variant) {
        this.variant = variant;
        this.owner = appLovinLoadBridge;
    }

    @Override
    public final Object invoke(Object argument) {
        // The argument is cast according to the variant, so passing the wrong type for a variant
        // fails with a ClassCastException.
        switch (this.variant) {
            case 0:
                invoke((MaxAd) argument);
                return Unit.INSTANCE;
            default:
                invoke((SafeContinuation) argument);
                return Unit.INSTANCE;
        }
    }

    public final void invoke(SafeContinuation safeContinuation) {
        safeContinuation.getClass();
        AppLovinLoadBridge appLovinLoadBridge = this.owner;
        // The callback captures both the owner and the continuation, so the load result is
        // recorded on this owner and resumes this caller.
        appLovinLoadBridge.host.load(new ContinuationLoadCallback(appLovinLoadBridge, safeContinuation));
    }

    public final void invoke(MaxAd maxAd) {
        maxAd.getClass();
        Either bidInfo = MaxAdHelper.toBidInfo(maxAd);
        if (bidInfo instanceof Either.Error) {
            EitherKt.error(((Either.Error) bidInfo).getError());
            // On a conversion error the method returns early, leaving loadInfo and the show
            // callback untouched.
            return;
        }
        if (!(bidInfo instanceof Either.Success)) {
            throw new NoWhenBranchMatchedException();
        }
        MaxBidSuccess maxBidSuccess = (MaxBidSuccess) ((Either.Success) bidInfo).getValue();
        AppLovinLoadBridge appLovinLoadBridge = this.owner;
        appLovinLoadBridge.loadInfo = maxBidSuccess;
        MediationCallbackDispatcher mediationCallbackDispatcher = appLovinLoadBridge.showCallback;
        Unit dispatched = null;
        if (mediationCallbackDispatcher != null) {
            AdapterLoadInfo adapterLoadInfo;
            // A Success value may be null; in that case the load info is built without a creative
            // id, network name or extras.
            if (maxBidSuccess != null) {
                String creativeId = maxBidSuccess.creativeId;
                String networkName = maxBidSuccess.networkName;
                Float ecpm = maxBidSuccess.ecpm;
                // The eCPM is not a separate field of the load info; it travels in the extras
                // built from the pair keyed "reported_ecpm".
                Map extras = kotlin.collections.q0_2.c(new Pair<>("reported_ecpm", ecpm));
                adapterLoadInfo = new AdapterLoadInfo(creativeId, networkName, extras);
            } else {
                adapterLoadInfo = new AdapterLoadInfo(null, null, null, 7, null);
            }
            mediationCallbackDispatcher.invoke(adapterLoadInfo);
            dispatched = Unit.INSTANCE;
        }
        EitherKt.success(dispatched);
    }
}

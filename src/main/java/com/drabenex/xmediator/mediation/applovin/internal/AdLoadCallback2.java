/*
 * Acts as both callbacks of AppLovinAdLoader, chosen by kind. The loader installs kind 0 as its
 * host's callbacks. There it receives a loaded MaxAd, converts it into a bid, stores the bid on
 * the loader and reports it to the loader's listener. Kind 1 is created in AppLovinAdLoader.invoke
 * and passed to WrapCallbackKt.wrapCallback with the continuation. It receives a SafeContinuation
 * and starts a load on the host, handing it a LoadCallbackImpl that later resumes that
 * continuation.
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
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class AdLoadCallback2 implements Function1 {
    // 0: handles a loaded MaxAd, otherwise starts a load for the given continuation
    public final int kind;
    public final AppLovinAdLoader owner;

    public AdLoadCallback2(AppLovinAdLoader owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (kind) {
            case 0:
                {
                    // The argument must be a MaxAd; any other type fails this cast with
                    // ClassCastException.
                    MaxAd ad = (MaxAd) argument;
                    Either either = MaxAdHelper.toBidInfo(ad);
                    // When MaxAdHelper.toBidInfo returns an Error, the loader's stored ad and its
                    // listener are left untouched.
                    if (either instanceof Either.Error) {
                        EitherKt.error(((Either.Error) either).getError());
                    } else {
                        // Either is handled as having only Error and Success; any other subtype
                        // throws NoWhenBranchMatchedException.
                        if (!(either instanceof Either.Success)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        MaxBidSuccess bid = (MaxBidSuccess) ((Either.Success) either).getValue();
                        AppLovinAdLoader owner = this.owner;
                        // The bid is stored before the listener runs, so a listener that reads
                        // owner.ad already sees the new bid.
                        owner.ad = bid;
                        MediationCallbackDispatcher listener = owner.listener;
                        Unit result;
                        // With no listener set, the bid is still stored but no one is notified.
                        if (listener != null) {
                            AdapterLoadInfo info;
                            if (bid != null) {
                                String creativeId = bid.creativeId;
                                String networkName = bid.networkName;
                                Float ecpm = bid.ecpm;
                                // The bid's ecpm is placed in extras under "reported_ecpm". For
                                // example, an ecpm of 1.5f gives extras {reported_ecpm=1.5}.
                                Map extras = MapsKt.mapOf(new Pair<>("reported_ecpm", ecpm));
                                info = new AdapterLoadInfo(creativeId, networkName, extras);
                            } else {
                                // If the Success value was null, the listener is still called,
                                // with an AdapterLoadInfo built without the bid's fields.
                                info = new AdapterLoadInfo(null, null, null, 7, null);
                            }
                            listener.invoke(info);
                            result = Unit.INSTANCE;
                        } else {
                            result = null;
                        }
                        EitherKt.success(result);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    SafeContinuation continuation = (SafeContinuation) argument;
                    AppLovinAdLoader owner = this.owner;
                    // The LoadCallbackImpl shares this owner, so a successful load updates this
                    // same loader's ad before the continuation resumes.
                    owner.host.initLoad(new LoadCallbackImpl(owner, continuation));
                    return Unit.INSTANCE;
                }
        }
    }
}

/*
 * Connects a MAX load callback to a suspended SafeContinuation. A loaded ad is converted to bid
 * info and resumed as the result, while a load failure is resumed as an error.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.utils.SafeContinuation;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

public final class ContinuationLoadCallback implements LoadCallback {

    public final SafeContinuation continuation;

    /**
     * Receives the MaxBidSuccess as its loadInfo when conversion succeeds.
     */
    public final AppLovinLoadBridge owner;

    public ContinuationLoadCallback(AppLovinLoadBridge appLovinLoadBridge, SafeContinuation safeContinuation) {
        this.continuation = safeContinuation;
        this.owner = appLovinLoadBridge;
    }

    @Override
    public final void onAdLoaded(MaxAd maxAd) {
        Either bidInfo = MaxAdHelper.toBidInfo(maxAd);
        if (bidInfo instanceof Either.Error) {
            EitherKt.error(((Either.Error) bidInfo).getError());
        } else {
            if (!(bidInfo instanceof Either.Success)) {
                // Either is expected to be only Error or Success; any other subtype throws.
                throw new NoWhenBranchMatchedException();
            }
            MaxBidSuccess maxBidSuccess = (MaxBidSuccess) ((Either.Success) bidInfo).getValue();
            // loadInfo changes only on success; a conversion error leaves the owner's previous
            // value in place.
            this.owner.loadInfo = maxBidSuccess;
            EitherKt.success(Unit.INSTANCE);
        }
        // The continuation is resumed with the conversion result itself, so the waiting caller
        // sees the same Error or Success.
        this.continuation.resume(bidInfo);
    }

    @Override
    public final void onLoadFailed(AdapterLoadError.RequestFailed requestFailed) {
        this.continuation.resume(EitherKt.error(requestFailed));
    }
}

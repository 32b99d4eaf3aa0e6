/*
 * Resumes a SafeContinuation with the result of a MAX load and stores the converted bid on the
 * AdapterWrapper when conversion succeeds.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.utils.SafeContinuation;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

public final class RewardedContinuationLoadCallback implements AdLoadCallback3 {
    public final SafeContinuation continuation;
    public final AdapterWrapper owner;

    public RewardedContinuationLoadCallback(AdapterWrapper adapterWrapper, SafeContinuation safeContinuation) {
        this.continuation = safeContinuation;
        this.owner = adapterWrapper;
    }

    @Override
    public final void onFailed(AdapterLoadError.RequestFailed requestFailed) {
        // A failure is resumed as an error and leaves the wrapper's result unchanged.
        this.continuation.resume(EitherKt.error(requestFailed));
    }

    @Override
    public final void onLoaded(MaxAd maxAd) {
        Either bidInfo = MaxAdHelper.toBidInfo(maxAd);
        if (bidInfo instanceof Either.Error) {
            EitherKt.error(((Either.Error) bidInfo).getError());
        } else {
            if (!(bidInfo instanceof Either.Success)) {
                throw new NoWhenBranchMatchedException();
            }
            MaxBidSuccess maxBidSuccess = (MaxBidSuccess) ((Either.Success) bidInfo).getValue();
            // result is set only on success; a conversion error keeps whatever the wrapper held
            // before.
            this.owner.result = maxBidSuccess;
            EitherKt.success(Unit.INSTANCE);
        }
        // The continuation is resumed with the conversion result either way, so the waiting caller
        // receives the same Error the conversion produced.
        this.continuation.resume(bidInfo);
    }
}

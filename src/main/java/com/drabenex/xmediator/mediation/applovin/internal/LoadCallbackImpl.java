/*
 * Receives the result of one load started by AdLoadCallback2 and resumes the waiting
 * SafeContinuation with it. A request failure resumes with an error Either. A loaded MaxAd is
 * converted by MaxAdHelper.toBidInfo and stored on the owning AppLovinAdLoader on success; that
 * conversion result is what resumes the continuation.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.utils.SafeContinuation;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

public final class LoadCallbackImpl implements AdLoadListener {
    public final SafeContinuation continuation;
    public final AppLovinAdLoader owner;

    public LoadCallbackImpl(AppLovinAdLoader owner, SafeContinuation continuation) {
        this.continuation = continuation;
        this.owner = owner;
    }

    @Override
    public final void onRequestFailed(AdapterLoadError.RequestFailed error) {
        continuation.resume(EitherKt.error(error));
    }

    @Override
    public final void onAdLoaded(MaxAd ad) {
        Either either = MaxAdHelper.toBidInfo(ad);
        if (either instanceof Either.Error) {
            EitherKt.error(((Either.Error) either).getError());
        } else {
            if (!(either instanceof Either.Success)) {
                throw new NoWhenBranchMatchedException();
            }
            MaxBidSuccess bid = (MaxBidSuccess) ((Either.Success) either).getValue();
            // Unlike the host.callbacks path in AdLoadCallback2, this stores the bid without
            // notifying owner.listener.
            owner.ad = bid;
            EitherKt.success(Unit.INSTANCE);
        }
        // Resumes on both branches and after owner.ad is set, so code continuing from the
        // continuation sees the stored bid.
        continuation.resume(either);
    }
}

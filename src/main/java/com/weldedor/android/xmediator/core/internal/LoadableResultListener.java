/*
 * Turns the callbacks of one Loadable into a single result for one continuation. Failure resumes
 * it with an error value; either onLoaded overload resumes it with success, a pair of the loadable
 * and its load info.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import kotlin.Pair;

/**
 * Bridges a [Loadable] to a pending continuation: on any result it detaches itself from the
 * loadable and resumes the continuation with either the error or the loadable and its load info.
 */
public final class LoadableResultListener implements LoadableListener {
    public final Loadable loadable;
    public final kotlinx.coroutines.k_2 continuation;

    public LoadableResultListener(Loadable loadable, kotlinx.coroutines.k_2 continuation) {
        this.loadable = loadable;
        this.continuation = continuation;
    }

    @Override
    public final void onFailedToLoad(AdapterLoadError adapterLoadError) {
        // Detaching first keeps any later callback from the loadable away from this listener and
        // its already resumed continuation.
        this.loadable.setLoadListener(null);
        this.continuation.resumeWith(EitherKt.error(adapterLoadError));
    }

    @Override
    public final void onLoaded(String str) {
        this.loadable.setLoadListener(null);
        // A bare string becomes load info with only its first field given; the arguments after it
        // stand in for the rest.
        AdapterLoadInfo adapterLoadInfo = new AdapterLoadInfo(str, null, null, 6, null);
        this.continuation.resumeWith(EitherKt.success(new Pair<>(this.loadable, adapterLoadInfo)));
    }

    @Override
    public final void onLoaded(AdapterLoadInfo adapterLoadInfo) {
        this.loadable.setLoadListener(null);
        // Load info that is already built is passed on unchanged.
        this.continuation.resumeWith(EitherKt.success(new Pair<>(this.loadable, adapterLoadInfo)));
    }

}

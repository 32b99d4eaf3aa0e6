/*
 * Contract for loading a network adapter for an AdInstanceRequest into a Loadable. The Activity
 * arrives as a WeakReference, so the loader holds no strong reference to it. The result, an Either
 * of AdapterLoadError or Loadable, goes through the trailing continuation parameter, and the
 * nullable Object return follows the Kotlin suspend convention.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions;

import android.app.Activity;
import android.app.Application;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.NetworkAdapterLoader;
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LoadableAdapterLoader {
    @Nullable
    Object loadAdapter(@NotNull NetworkAdapterLoader networkAdapterLoader, @NotNull AdInstanceRequest adInstanceRequest, @NotNull Application application, @NotNull WeakReference<Activity> weakReference, @NotNull z9.c<? super Either<? extends AdapterLoadError, ? extends Loadable>> continuation);
}

/*
 * Loads a network's banner adapter at the size fixed at construction and hands it to the waterfall
 * as a Loadable.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.banner.states.BannerLoadedState
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.NetworkAdapterLoader
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest
import java.lang.ref.WeakReference

internal class BannerLoadableFactory(private val bannerSize: Banner.Size) : LoadableAdapterLoader {

    override suspend fun create(
        loader: NetworkAdapterLoader,
        request: AdInstanceRequest,
        application: Application,
        reference: WeakReference<Activity>
    ): Either<AdapterLoadError, Loadable> {
        // An error from loadBannerAdapter passes through unchanged. A loaded adapter is wrapped in
        // BannerLoadedState, and that wrapper, not the raw adapter, is what callers get as the
        // Loadable.
        return when (val result = loader.loadBannerAdapter(bannerSize, request.customProperties, application, reference)) {
            is Either.Error -> result.error.error()
            is Either.Success -> BannerLoadedState(result.value).success()
        }
    }
}

/*
 * Loads a banner of the fixed size by asking the loader for a banner adapter and converting the
 * Either it returns. An error is passed through unchanged, and a success is wrapped in a
 * BannerAdapterWrapper.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import java.lang.ref.WeakReference

internal class BannerLoader(private val size: Banner.Size) : AdInitializer {
    /**
     * Only the adapterParams of config are used.
     */
    override suspend fun load(loader: AdapterLoader2, config: AdapterConfig2, application: Application, reference: WeakReference<Activity>?): Either<BannerAdapterWrapper, LoadError> {
        return when (val result = loader.createBannerAdapter(size, config.adapterParams, application, reference)) {
            is Either.Error -> result.error.error()
            is Either.Success -> BannerAdapterWrapper(result.value).success()
        }
    }
}

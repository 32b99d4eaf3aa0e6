package com.weldedor.android.xmediator.core.fullscreen

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * One ad of a placement, as the auto-loading facade drives it.
 */
interface FullscreenWrapper<T> {
    val ad: T

    fun destroy()

    fun isReady(): Boolean

    fun load()

    fun show(activity: Activity, options: String?)
}

/**
 * Builds the ad for a placement, reporting to the placement's auto-loader.
 */
interface FullscreenWrapperFactory<T> {
    fun create(placementId: String, autoLoadingFullscreenListener: AutoLoadingFullscreenListener): FullscreenWrapper<T>
}

/**
 * What an auto-loader hears from its current ad.
 */
interface AutoLoadingFullscreenListener {
    fun onLoaded(result: LoadResult)

    fun onFailedToLoad()

    fun onFailedToShow(error: ShowError)

    fun onDismissed()

    fun onExpired()
}

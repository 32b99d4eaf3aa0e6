/*
 * Declares what an ad repository inspector needs: fill-on-close lookup per ad spot type and space,
 * showing or popping cached ads, editing buffer sizes, fetching configurations and listening to
 * cache services.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain

import android.app.Activity
import com.weldedor.android.xmediator.core.internal.AdLifecycleListener
import com.weldedor.android.xmediator.core.internal.AdSpotType

internal interface AdRepositoryInspectorDataProvider {
    fun isFillOnClose(adSpotType: AdSpotType, adSpace: String): Boolean
    fun showAd(activity: Activity, adSpot: AdSpotType)
    fun popCache(adSpotType: AdSpotType)
    suspend fun getConfigurations(): List<ConfigInfo>
    /**
     * Subscribing suspends but unsubscribing does not, so a listener can be removed without a
     * coroutine scope.
     */
    suspend fun subscribeToCacheServices(listener: AdLifecycleListener)
    fun unsubscribeFromCacheServices(listener: AdLifecycleListener)
    fun popEditAd(adSpotType: AdSpotType, bufferSizeWaterfall: Float, bufferSizeList: Int)
}

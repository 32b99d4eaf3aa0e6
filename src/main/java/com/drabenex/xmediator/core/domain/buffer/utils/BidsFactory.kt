package com.drabenex.xmediator.core.domain.buffer.utils

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.toAdType
import com.drabenex.xmediator.core.domain.prebid.entities.PrebidResult
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.GetBidsDefaultBlock
import java.lang.ref.WeakReference
import kotlinx.coroutines.coroutineScope

/**
 * Builds a placement's prebid round; invoking the result runs it.
 */
object BidsFactory {
    fun create(
        placementId: String,
        requestId: String,
        application: Application,
        activity: WeakReference<Activity>,
        adCacheType: AdCacheType,
    ): suspend () -> PrebidResult = {
        val loader = DependencyContainer.createPrebidLoader(placementId, adCacheType.toAdType(), application, activity, requestId)
        coroutineScope { GetBidsDefaultBlock(loader).invoke(this) }
    }
}

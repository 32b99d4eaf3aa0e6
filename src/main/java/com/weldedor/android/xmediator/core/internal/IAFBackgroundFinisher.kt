/*
 * When invoked in a coroutine, finishes the given IAFBackgroundActivity and then sets the shared
 * IAFBackgroundActivity.clickState to true.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.adprovider.adrepository.iaf.IAFBackgroundActivity
import kotlinx.coroutines.CoroutineScope

internal class IAFBackgroundFinisher(private val activity: IAFBackgroundActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.finish()

        IAFBackgroundActivity.clickState.value = true
    }
}

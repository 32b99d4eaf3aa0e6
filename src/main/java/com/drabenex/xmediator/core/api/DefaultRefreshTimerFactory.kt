/*
 * Builds a ValueHolder fed by a Boolean flow that combines the app's foreground state with the
 * ad's visibility.
 */
package com.drabenex.xmediator.core.api

import com.weldedor.android.xmediator.core.internal.AdVisibility
import com.weldedor.android.xmediator.core.internal.AppState
import com.weldedor.android.xmediator.core.internal.ForegroundStateHolder
import com.weldedor.android.xmediator.core.internal.ValueHolder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.y0

/**
 * Unless one is passed in, each factory gets its own new ForegroundStateHolder.
 */
internal class DefaultRefreshTimerFactory(
    private val flowSource: ForegroundStateHolder = ForegroundStateHolder(),
) : RefreshTimerFactory {

    override fun create(
        context: CoroutineContext,
        level: String,
        modelId: String,
        adVisibility: y0<AdVisibility>
    ): ValueHolder {
        val appState = flowSource.stateFlow
        // The timer only runs while the app is in foreground and the ad is shown
        val visibilityFlow = combine(appState, adVisibility) { state: AppState, visibility: AdVisibility ->
            state == AppState.Foreground && visibility == AdVisibility.Shown
        }
        return ValueHolder(context, level, modelId, visibilityFlow)
    }
}

/*
 * Declares the factory used to build banner refresh timers.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.domain.banner.BeingShownState
import com.drabenex.xmediator.core.domain.banner.RefreshTimer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.d0_2

public interface RefreshTimerFactory {
    /**
     * Builds a RefreshTimer from a coroutine context, task name, uuid and a d0_2 of
     * BeingShownState values.
     */
    public fun create(
        coroutineContext: CoroutineContext,
        taskName: String,
        uuid: String,
        viewVisibilityStateFlow: d0_2<BeingShownState>
    ): RefreshTimer
}

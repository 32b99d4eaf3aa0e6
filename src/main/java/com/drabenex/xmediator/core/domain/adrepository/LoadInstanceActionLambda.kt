/*
 * Wraps a LoadNextAction as a suspend lambda with a CoroutineScope receiver, so launching it only
 * runs the action's execute().
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.waterfall.actions.LoadNextAction
import kotlinx.coroutines.CoroutineScope

internal class LoadInstanceActionLambda(
    val loadCall: LoadNextAction
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        loadCall.execute()
    }
}

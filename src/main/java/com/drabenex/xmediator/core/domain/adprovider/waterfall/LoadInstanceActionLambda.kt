/*
 * Wraps a LoadNextAction as a coroutine block so it can be launched; when invoked, it runs
 * action.execute() in the caller's coroutine.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.waterfall.actions.LoadNextAction
import kotlinx.coroutines.CoroutineScope

class LoadInstanceActionLambda(
    val action: LoadNextAction
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        action.execute()
    }
}

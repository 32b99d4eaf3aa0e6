package com.drabenex.xmediator.core.domain.waterfall.actions

/**
 * Inner step of loading an instance: runs the given action.
 */
internal class LoadInstanceInnerContinuation(
    private val action: LoadNextAction,
) {
    suspend operator fun invoke() {
        // Delegates entirely to the action; this step keeps no state and handles nothing itself.
        action.execute()
    }
}

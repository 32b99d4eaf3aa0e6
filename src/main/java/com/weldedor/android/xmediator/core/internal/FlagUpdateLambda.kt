/*
 * Records the app's foreground state on the retry controller, then reapplies its retry state.
 */
package com.weldedor.android.xmediator.core.internal

private class FlagUpdateLambda(
    private val target: NetworkRetryController,
) {
    suspend operator fun invoke(foreground: Boolean) {
        target.isForeground = foreground
        target.applyRetryState()
    }
}

/*
 * Exposes runOnMainThread as a function value that takes the block to run.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

internal object RunOnMainThreadFunction : (() -> Unit) -> Unit {
    override fun invoke(block: () -> Unit) {
        runOnMainThread(block)
    }
}

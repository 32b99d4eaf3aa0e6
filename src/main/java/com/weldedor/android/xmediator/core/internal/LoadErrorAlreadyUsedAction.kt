/*
 * Callback that forwards each invocation to the receiver's notifyLoadErrorAlreadyUsed.
 */
package com.weldedor.android.xmediator.core.internal

internal class LoadErrorAlreadyUsedAction(private val receiver: FullscreenAd2) : () -> Unit {
    override fun invoke() = receiver.notifyLoadErrorAlreadyUsed()
}

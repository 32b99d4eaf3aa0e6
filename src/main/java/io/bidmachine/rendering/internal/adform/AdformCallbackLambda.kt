/*
 * Wraps a callback so each call first passes a fixed flag to owner.applyState.
 */
package io.bidmachine.rendering.internal.adform

internal class AdformCallbackLambda(private val owner: Payload, private val flag: Boolean, private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        owner.applyState(flag)
        callback.invoke()
    }
}

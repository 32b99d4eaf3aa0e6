package com.braviria.internal

/**
 * Runs the work queued in pendingCallbacks while the SDK was not yet initialized.
 */
internal class SessionWarmup(private val sdk: BraviriaSdk) {
    fun run() {
        val callbacks = synchronized(sdk.pendingCallbacks) {
            sdk.pendingCallbacks.toList().also { sdk.pendingCallbacks.clear() }
        }
        @Suppress("UNCHECKED_CAST")
        callbacks.forEach { (it as () -> Unit)() }
    }
}

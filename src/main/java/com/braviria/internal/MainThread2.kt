/*
 * Holds lazily created dispatchers and a main-thread handler. runOnMainThread runs the action at
 * once when already on the main thread, and otherwise posts it through mainHandler.
 */
package com.braviria.internal

import android.os.Handler
import android.os.Looper

internal object MainThread {
    private val mainHandler: Handler by lazy(MainHandlerProvider)

    val MAIN_DISPATCHER by lazy(MainDispatcherProvider)

    val DEFAULT_DISPATCHER by lazy(DefaultDispatcherProvider)

    val IO_DISPATCHER by lazy(IoDispatcherProvider)

    val DEFAULT_POLICY by lazy(DefaultPolicyProvider)

    fun runOnMainThread(action: () -> Unit) {
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }
}

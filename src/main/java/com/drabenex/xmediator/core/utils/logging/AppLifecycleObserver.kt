/*
 * Logs process-wide foreground and background transitions at info level under the category held by
 * its AppLifecycleLogger.
 */
package com.drabenex.xmediator.core.utils.logging

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

internal class AppLifecycleObserver(private val owner: AppLifecycleLogger) : LifecycleObserver {

    /**
     * The process lifecycle reports ON_STOP for the whole app, not for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        XMediatorLogger.info(owner.logCategory) { "App sent to background" }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        XMediatorLogger.info(owner.logCategory) { "App is now in foreground" }
    }
}

/*
 * Reacts to the app moving between foreground and background. On foreground it starts a sync
 * session, makes sure the preferences thread is running, and clears the paused flag and timestamp.
 * On background it flushes the log buffer when logging is enabled, saves the session, and records
 * the pause time in milliseconds.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class AppStateCollector(private val sdk: BraviriaSdk) : FlowCollector<AppState> {

    override suspend fun emit(value: AppState) {
        when (value) {
            AppState.FOREGROUND -> {
                sdk.sync.startSession()
                val preferences = sdk.preferences
                if (!preferences.thread.isAlive) {
                    // The second isAlive check inside the lock stops two concurrent emissions from
                    // both calling start, and Thread.start throws if it is called on an already
                    // started thread.
                    synchronized(preferences.thread) {
                        if (!preferences.thread.isAlive) {
                            preferences.thread.start()
                        }
                    }
                }
                preferences.paused = false
                preferences.pausedAt = 0L
            }
            AppState.BACKGROUND -> {
                val logger = sdk.logger
                // Comparing to true makes a null setting count as disabled.
                if (logger.enabled == true) {
                    logger.buffer.flush()
                }
                sdk.sync.saveSession()
                val preferences = sdk.preferences
                preferences.paused = true
                preferences.pausedAt = System.currentTimeMillis()
            }
        }
    }
}

/*
 * Listens to lifecycle resume and pause events, and for each one calls n_2.g with the held channel
 * and AppVisibility.Foreground or AppVisibility.Background. These methods run only after the
 * object is added as an observer to a Lifecycle.
 */
package com.drabenex.xmediator.core.domain.banner

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.weldedor.android.xmediator.core.internal.AppVisibility

import kotlinx.coroutines.channels.n_2
import kotlinx.coroutines.channels.q_2

internal class AppVisibilityStateCallback(private val channel: q_2) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        n_2.g(channel, AppVisibility.Foreground)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        n_2.g(channel, AppVisibility.Background)
    }
}

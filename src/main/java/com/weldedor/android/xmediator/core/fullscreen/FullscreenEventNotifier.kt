/*
 * Fans fullscreen ad events out to registered listeners, running every registration change and
 * every dispatch as a task on one Executor, which defaults to MainThreadExecutor. Every access to
 * the plain LinkedHashSet here happens inside such a task. Listeners are called in the order they
 * were added, and adding the same listener twice keeps one entry.
 */
package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.FullscreenListener
import java.util.concurrent.Executor

class FullscreenEventNotifier<T : FullscreenListener>(private val executor: Executor = MainThreadExecutor()) {

    internal val listeners: MutableSet<T> = LinkedHashSet()

    fun addListener(listener: T) = runOnMainThread { listeners.add(listener) }

    fun onClicked(placement: String) = runOnMainThread {
        listeners.forEach { it.onClicked(placement) }
    }

    fun onDismissed(placement: String) = runOnMainThread {
        listeners.forEach { it.onDismissed(placement) }
    }

    fun onFailedToShow(placement: String, error: ShowError) = runOnMainThread {
        listeners.forEach { it.onFailedToShow(placement, error) }
    }

    fun onImpression(placement: String, data: ImpressionData) = runOnMainThread {
        listeners.forEach { it.onImpression(placement, data) }
    }

    fun onLoaded(placement: String, result: LoadResult) = runOnMainThread {
        listeners.forEach { it.onLoaded(placement, result) }
    }

    fun onShowed(placement: String) = runOnMainThread {
        listeners.forEach { it.onShowed(placement) }
    }

    fun removeListener(listener: T) = runOnMainThread { listeners.remove(listener) }

    /**
     * The Boolean from add and remove is dropped because task returns Unit, so callers never learn
     * whether the set changed.
     */
    internal fun runOnMainThread(task: () -> Unit) = executor.execute(task)
}

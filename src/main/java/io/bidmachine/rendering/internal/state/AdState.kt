/*
 * Tracks an ad's lifecycle as a set of atomic flags and turns each successful transition into an
 * AdStateEvent sent to every registered listener. Transition methods use compare-and-set, so only
 * the call that actually flips a flag notifies and returns true. A logger listener is registered
 * first. destroy sends Destroyed, resets every flag except destroyed, then drops all listeners,
 * and no listener can be added after that.
 */
package io.bidmachine.rendering.internal.state

import io.bidmachine.rendering.internal.state.AdStateListener.AdStateEvent
import io.bidmachine.util.Tag
import java.util.concurrent.atomic.AtomicBoolean

internal open class AdState(parent: String) {

    val logger: Tag = Tag("AdStateImpl ($parent)")

    private val loaded = AtomicBoolean(false)
    private val loading = AtomicBoolean(false)
    private val ready = AtomicBoolean(false)
    private val committed = AtomicBoolean(false)
    val destroyed = AtomicBoolean(false)
    private val loadFinished = AtomicBoolean(false)
    private val paused = AtomicBoolean(false)
    private val shown = AtomicBoolean(false)
    private val pending = AtomicBoolean(false)
    private val attached = AtomicBoolean(false)
    private val completed = AtomicBoolean(false)
    private val appeared = AtomicBoolean(false)
    private val closed = AtomicBoolean(false)
    private val finished = AtomicBoolean(false)
    private val expired = AtomicBoolean(false)
    /**
     * Insertion-ordered and free of duplicates. Every access synchronizes on the set itself, and
     * other classes that touch it must lock it the same way.
     */
    val observers: MutableSet<AdStateListener> = LinkedHashSet()

    init {
        addObserver(AdStateLogger(this))
    }

    private fun notifyObservers(event: AdStateEvent) {
        synchronized(observers) { observers.forEach { it.onStateChanged(this, event) } }
    }

    fun addObserver(observer: AdStateListener) {
        if (destroyed.get()) return
        synchronized(observers) { observers.add(observer) }
    }

    fun beginLoading(): Boolean {
        val started = loading.compareAndSet(false, true)
        if (started) {
            notifyObservers(AdStateEvent.LoadingStarted)
        }
        return started
    }

    /**
     * Example: finishLoading(true) then finishLoading(false) notifies Loaded once and returns
     * false the second time. Yet loaded ends false, so isReady() reports false.
     */
    fun finishLoading(success: Boolean): Boolean {
        loading.set(false)
        loaded.set(success)
        // Only the first completion of a non-destroyed state is reported
        val isFirstFinish = loadFinished.compareAndSet(false, true)
        val shouldNotify = isFirstFinish && !destroyed.get()
        if (shouldNotify) {
            notifyObservers(
                if (success) AdStateEvent.Loaded else AdStateEvent.FailedToLoad
            )
        }
        return shouldNotify
    }

    fun updateAppearance(isNowAppeared: Boolean): Boolean {
        // Succeeds only when the flag holds the opposite value. With appeared already false,
        // updateAppearance(false) fails and sends nothing.
        val changed = appeared.compareAndSet(!isNowAppeared, isNowAppeared)
        if (changed) {
            notifyObservers(
                if (isNowAppeared) AdStateEvent.Appeared else AdStateEvent.Disappeared
            )
        }
        return changed
    }

    fun isReady(): Boolean = loaded.get() && !destroyed.get()

    /**
     * Setting destroyed first makes addObserver reject new listeners and keeps finishLoading
     * silent, even though loadFinished is reset. A second call notifies no one, because the set is
     * already empty.
     */
    fun destroy() {
        destroyed.set(true)
        loaded.set(false)
        loading.set(false)
        ready.set(false)
        committed.set(false)
        loadFinished.set(false)
        paused.set(false)
        shown.set(false)
        pending.set(false)
        attached.set(false)
        completed.set(false)
        appeared.set(false)
        closed.set(false)
        finished.set(false)
        expired.set(false)
        notifyObservers(AdStateEvent.Destroyed)
        synchronized(observers) { observers.clear() }
    }

    fun markCommitVisible(): Boolean {
        val visible = committed.compareAndSet(false, true)
        if (visible) {
            notifyObservers(AdStateEvent.CommitVisible)
        }
        return visible
    }

    fun markShown(): Boolean {
        val firstShow = shown.compareAndSet(false, true)
        if (firstShow) {
            notifyObservers(AdStateEvent.Shown)
        }
        return firstShow
    }
}

/*
 * Hands out cached ads for a fullscreen-style promise: promoteNext pops the best usable entry from
 * the AdCache and adopts its loadable and request as the current ones. Once onStateChanged
 * registers a listener, a BetterAdObserver (when the toggle allows) watches the cache against the
 * current bid instance's ecpm and priority. The observer reports back through onEvent, which
 * replaces currentState and forwards it to the listener. promoteNext and clear both stop the
 * observer, so it only runs between a listener registration and the next promotion or clear.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdPromiseFullscreen(
    private val repository: AdCache,
    private var currentState: InternalLoadResult,
    private val onAdRemoved: ((CacheEntry) -> Unit)?,
    private val eventLogger: DelegatingEventLogger
) : LoadableSource, AdStateListener, EventListener2 {
    /**
     * Starts as EmptyLoadable and keeps the last promoted ad, so promoteNext returns the previous
     * loadable when the cache yields nothing.
     */
    private var loadable: Loadable = EmptyLoadable()
    private var betterAdObserver: BetterAdObserver? = null
    private var listener: AdLoadedChangeListener? = null

    override fun getLoadable(): Loadable = loadable

    override fun getCurrentState(): InternalLoadResult = currentState

    override fun clear() {
        listener = null
        stopBetterAdObserver()
    }

    /**
     * Counts an attempt on the delegate logger, stops watching for better ads, and adopts the
     * found entry's loadable and request as the new state. On an empty cache the state and
     * loadable stay as they were. The observer is not restarted here but on the next
     * onStateChanged.
     */
    override fun promoteNext(): Loadable {
        eventLogger.delegate.start()
        stopBetterAdObserver()
        val entry = findAvailableAd()

        if (entry != null) {
            loadable = entry.loadable
            entry.markUsed()
            currentState = entry.request
        }

        XMediatorLogger.debug(Category.adPromise) {
            "AdPromiseFullscreen calling cacheService"
        }
        return loadable
    }

    /**
     * Pops entries best-first until one is usable and returns null once the cache runs dry; every
     * popped entry is marked used, including those then discarded.
     */
    private fun findAvailableAd(): CacheEntry? {
        var entry = repository.popBest()

        while (entry != null) {
            entry.markUsed()

            when (val adType = entry.request.adType) {
                AdType.REWARDED,
                AdType.INTERSTITIAL,
                AdType.APP_OPEN -> {
                    // A loadable that isn't Showable casts to null and counts as not ready, so it
                    // is discarded like a stale one.
                    if ((entry.loadable as? Showable)?.isReady == true) {
                        return entry
                    }
                    // Fullscreen ads that are no longer ready are discarded and the next one is tried
                    onAdRemoved?.invoke(entry)
                    XMediatorLogger.warning(Category.adPromise) {
                        " $adType - no longer available $entry"
                    }
                    entry.loadable.destroy()
                    entry = repository.popBest()
                }

                // Banner and native entries are returned without any readiness check.
                AdType.BANNER,
                AdType.NATIVE ->
                    return entry
            }
        }

        return null
    }

    private fun startBetterAdObserver() {
        currentState.findBidInstance()?.let {
            val initialObservation = InstanceValue(it.ecpm, it.information.priority)
            val observer = if (!XMediatorToggles.isBetterAdLoadNotificationEnabled) {
                null
            } else {
                BetterAdObserver(listOf(repository), initialObservation)
            }
            if (observer != null) {
                betterAdObserver = observer
                observer.listener = this
                // Each source's current best is fed in before subscribing, so an ad already cached
                // can be compared against the initial observation.
                observer.ads.forEach {
                    it.getBest()?.also(observer::onAdded)
                }
                observer.ads.forEach {
                    it.addObserver(observer)
                }
                XMediatorLogger.debug(Category.adPromise) {
                    "BetterAdObserver started"
                }
            }
        }
    }

    /**
     * Unsubscribes from every source and detaches the listener, so late notifications stop
     * reaching this instance; with no observer running it only clears the field and logs.
     */
    private fun stopBetterAdObserver() {
        betterAdObserver?.let { observer ->
            observer.ads.forEach { it.removeObserver(observer) }
            observer.listener = null
        }
        betterAdObserver = null
        XMediatorLogger.debug(Category.adPromise) {
            "BetterAdObserver stopped"
        }
    }

    override fun onStateChanged(listener: AdLoadedChangeListener) {
        this.listener = listener
        startBetterAdObserver()
    }

    /**
     * Logs before assigning, so describeUpdate still sees the old state as the from value.
     */
    override fun onEvent(event: InternalLoadResult) {
        XMediatorLogger.info(Category.adPromise) {
            describeUpdate(this, event)
        }
        this.currentState = event
        listener?.onEvent(event)
    }

    companion object {
        /**
         * Renders the old and new bid instances as InstanceValue pairs, or null where a state has
         * no bid instance.
         */
        private fun describeUpdate(
            l: AdPromiseFullscreen,
            u: InternalLoadResult
        ) = "Update value ${l.currentState.findBidInstance()?.let {
            InstanceValue(it.ecpm, it.information.priority)
        }} to ${u.findBidInstance()?.let {
            InstanceValue(it.ecpm, it.information.priority)
        }}"
    }
}

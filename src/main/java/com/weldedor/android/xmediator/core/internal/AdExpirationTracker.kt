/*
 * Keeps, for each expirable ad adapter, the latest observation and expiry callback, and sends
 * expiry reports first to a handler and then to that callback. observe creates or updates the
 * entry and, when the toggle allows, attaches a TrackerExpirationListener to the adapter.
 * clearCallback keeps the entry but drops the callback. stopObserving removes the entry and
 * detaches a tracker listener. handleExpired needs an existing entry to do anything.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentHashMap

/**
 * The provider is invoked on every expiry rather than once, so the handler is resolved each time
 * handleExpired runs.
 */
public class AdExpirationTracker(
    private val serviceProvider: () -> ExpirationHandler
) : ExpirationObserver {

    /**
     * Entries are mutable so that a repeated observe updates them in place instead of replacing
     * them.
     */
    private val callbacks = ConcurrentHashMap<Loadable, ExpirationEntry>()

    override fun observe(
        loadable: Loadable,
        facadeObservation: AdObservation,
        onExpired: (AdapterExpirationInfo) -> Unit
    ) {
        // Non-expirable adapters get no entry and no listener, so handleExpired finds nothing for
        // them.
        if (loadable !is Expirable) return

        // The lock makes the lookup and insert atomic between concurrent observe calls; the other
        // methods use the map without it.
        synchronized(callbacks) {
            val existing = callbacks[loadable]
            if (existing != null) {
                existing.observation = facadeObservation
                existing.onExpired = onExpired
            } else {
                callbacks[loadable] = ExpirationEntry(facadeObservation, onExpired)
            }
        }

        // A listener that is already a TrackerExpirationListener is kept, so repeated observe
        // calls do not stack or replace it.
        if (XMediatorToggles.isAdReportedExpirationEnabled &&
            loadable.expirationListener !is TrackerExpirationListener
        ) {
            loadable.expirationListener = TrackerExpirationListener(this, loadable)
        }
    }

    override fun clearCallback(loadable: Loadable) {
        // The entry stays, so a later expiry still reaches the handler but skips the callback;
        // with no entry this does nothing.
        callbacks[loadable]?.onExpired = null
    }

    override fun stopObserving(loadable: Loadable) {
        callbacks.remove(loadable)
        // Only a tracker listener is detached, and a listener of any other type is left in place.
        if (loadable is Expirable && loadable.expirationListener is TrackerExpirationListener) {
            loadable.expirationListener = null
        }
    }

    fun handleExpired(loadable: Loadable, expirationInfo: AdapterExpirationInfo) {
        XMediatorLogger.debug(Category.expiration) { handleExpiredMessage(expirationInfo) }

        val entry = callbacks[loadable] ?: run {
            XMediatorLogger.debug(Category.expiration) { observationNullMessage() }
            return
        }
        // The handler is notified before the reload check, so it runs even when the callback is
        // skipped.
        val serviceCallback = serviceProvider()
        serviceCallback.handleExpiration(entry.observation, expirationInfo)

        // The adapter may report that no new ad should be loaded for this expiration.
        if (XMediatorToggles.isAdExpirationReloadCheckFlagEnabled &&
            expirationInfo.extras?.get("should_load_new_ad") == false
        ) {
            XMediatorLogger.debug(Category.expiration) { skippedNoLoadMessage() }
            return
        }

        val onExpired = entry.onExpired ?: return
        try {
            onExpired(expirationInfo)
        } catch (e: Throwable) {
            XMediatorLogger.error(Category.expiration) { callbackErrorMessage(e) }
        }
    }

    private companion object {
        fun handleExpiredMessage(expirationInfo: AdapterExpirationInfo): String =
            "Handle expired: $expirationInfo"

        fun observationNullMessage(): String = "Skipping callback because observation is null"
        fun callbackErrorMessage(e: Throwable): String = "ExpirationService callback threw: ${e.message}"
        fun skippedNoLoadMessage(): String = "Skipping callback because should_load_new_ad is false"
    }
}

/*
 * Keeps a native ad loading in the background and hands it to adPresenter when a refresh is due.
 * onAutorefreshConfigured starts the cycle. With RefreshMilliseconds it builds a timer tied to the
 * view's shown state and loads the first ad; with DefaultSettings or DefaultInstance it drops the
 * timer and loads only when autoload is enabled. When the timer elapses, a present is marked
 * pending, and presentIfReady hands over a ready ad, clears it and starts loading the next one.
 * Load failures go to RetryBackoff, which retries through reloadAd, while a successful load resets
 * the backoff.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.DefaultRefreshTimerFactory
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.native_.NativeAd
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.shortUuid
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.UUID

internal class NativeAutorefreshController(
    private val placementConfig: AdTypeContext,
    private val timerFactory: DefaultRefreshTimerFactory,
    private val retryBackoff: RetryBackoff,
    private val logger: AdTypeLogger,
    private val autoloadEnabled: Boolean
) {
    /**
     * Holds the ad being loaded or waiting to be shown; it is nulled when handed to the presenter
     * and replaced by reloadAd.
     */
    private var currentNativeAd: NativeAd? = null
    private var autorefreshTimer: PausableScheduler? = null

    /**
     * Set when the timer elapses and kept true until a ready ad is presented, so a later
     * presentIfReady call can finish the pending refresh.
     */
    private var presentPending: Boolean = false
    internal var adPresenter: AdPresentationGate? = null

    private val ioHolder = IoDispatcherHolder()
    private val contextProvider = CoroutineDispatchers()
    private val errorContext = ExceptionLoggingHandler(CoroutineExceptionHandler.Key, this)
    /**
     * Loads run on the default dispatcher, while the refresh timer gets its own child context on
     * the main dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + contextProvider.defaultLazy.value + errorContext)

    fun onAutorefreshConfigured(adRefreshPolicy: BaseMarker2, viewabilityView: ShowStatusSource) {
        logger.log(Level.DEBUG) { "Configure autorefresh. { autorefreshTime: $adRefreshPolicy }" }
        when (adRefreshPolicy) {
            is RefreshMilliseconds -> {
                val childContext = SupervisorJob() + contextProvider.mainLazy.value + errorContext
                autorefreshTimer = timerFactory.create(
                    childContext,
                    LOG_TAG,
                    UUID.randomUUID().shortUuid,
                    viewabilityView.beingShownFlow
                ).also {
                    val elapsedAction = { onTimerElapsed() }
                    // Runs right away when the timer already elapsed before the callback was set.
                    if (it.isElapsed) elapsedAction()
                    it.onElapsed = elapsedAction
                    it.schedule(adRefreshPolicy.refreshMs)
                }
                // The first ad starts loading at once; the timer only decides when it is shown.
                val ad = this.createNativeAd()
                currentNativeAd = ad
                scope.launch {
                    loadAd(ad)
                }
            }

            is DefaultSettings -> {
                autorefreshTimer = null
                if (autoloadEnabled) {
                    logger.log(Level.DEBUG) { "Autoload." }
                    val ad = this.createNativeAd()
                    currentNativeAd = ad
                    scope.launch {
                        loadAd(ad)
                    }
                }
            }

            is DefaultInstance -> {
                autorefreshTimer = null
                if (autoloadEnabled) {
                    logger.log(Level.DEBUG) { "Autoload." }
                    val ad = this.createNativeAd()
                    currentNativeAd = ad
                    scope.launch {
                        loadAd(ad)
                    }
                }
            }
        }
    }

    private fun reloadAd() {
        val ad = this.createNativeAd()
        currentNativeAd = ad
        scope.launch {
            loadAd(ad)
        }
    }

    suspend fun presentIfReady() {
        val ad = currentNativeAd
        // Nothing happens without a pending elapse, an ad, or readiness; the flag stays set so a
        // later call can still present.
        if(presentPending && ad != null) {
            if(ad.isReady())  {
                logger.log(Level.INFO) { "Refreshing ad." }
                presentPending = false
                // Cleared before presenting, so the next call only sees the replacement created by
                // reloadAd.
                currentNativeAd = null
                adPresenter?.shouldPresentAd(ad)
                reloadAd()
            }
        }
    }

    private suspend fun loadAd(ad: NativeAd) {
        logger.log(Level.DEBUG) { "Loading autorefresh. { na_id: ${ad.uuid} }" }
        val loadResult = ad.load()
        when (loadResult) {
            is Either.Success -> {
                logger.log(Level.DEBUG) { "Load autorefresh success { na_id: ${ad.uuid} }" }
                // Success resets the backoff state and its delay to zero, so the next failure
                // starts from a fresh backoff.
                retryBackoff.config.reset()
                retryBackoff.currentDelay = 0
            }

            is Either.Error -> {
                logger.log(Level.DEBUG) { "Load autorefresh failure. { na_id: ${ad.uuid}, error: ${loadResult.error} }" }
                // Each failure retries with a brand-new NativeAd after RetryBackoff's wait, rather
                // than reloading the failed one.
                retryBackoff.backoff(startWhenDone = true) { reloadAd() }
            }
        }
    }

    private fun createNativeAd(): NativeAd =
        NativeAd(
            UUID.randomUUID().toString(),
            placementConfig.adType,
            placementConfig.logger,
            placementConfig.config,
            placementConfig.adRepository
        )

    private suspend fun handleTimerElapsed() {
        // isReady is only logged here; presentIfReady checks readiness again itself.
        val isReady = currentNativeAd?.isReady() ?: false
        logger.log(Level.DEBUG) { "Autorefresh timer elapsed. { isReady: $isReady }" }
        presentPending = true
        presentIfReady()
    }

    private fun onTimerElapsed() {
        // The timer callback is not a suspending function, so the work is launched on the
        // controller's scope.
        scope.launch { handleTimerElapsed() }
    }

    companion object {
        private const val LOG_TAG = "Native-Autorefresh"
    }
}

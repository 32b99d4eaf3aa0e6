/*
 * Simulates showing a fullscreen ad for debugging. show() either reports a configured show failure
 * right away, or waits an optional open delay and then starts the simulation activity on the main
 * thread. In develop mode it then schedules each configured callback as its own coroutine, each
 * with its own delay. Listeners are fetched from providers only when a callback fires. destroy()
 * cancels the shared scope and clears the providers, so pending callbacks stop.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.fullscreen

import android.content.Context
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.AdSimulationLoadParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AdSimulationFullscreenShowBehavior(
    private val loadParams: AdSimulationLoadParams,
    private val context: Context,
    showListenerProvider: () -> AdapterShowListener?,
    rewardListenerProvider: () -> RewardListener?,
    private val adType: AdType,
) {
    /**
     * The providers are nullable so destroy() can clear them; after that, every safe call below
     * skips the listener.
     */
    private var showListenerProvider: (() -> AdapterShowListener?)? = showListenerProvider
    private var rewardListenerProvider: (() -> RewardListener?)? = rewardListenerProvider
    private val openTime: Long? = loadParams.openTime
    private val showTime: Long? = loadParams.showTime
    private val impressionTime: Long? = loadParams.impressionTime
    private val clickTime: Long? = loadParams.clickTime
    private val closeTime: Long? = loadParams.closeTime
    private val rewardTime: Long? = loadParams.rewardTime
    private val exceptionTime: Long? = loadParams.exceptionTime
    private val presentErrorCode: Int? = loadParams.presentErrorCode
    private val presentErrorName: String? = loadParams.presentErrorName
    private val developMode: Boolean = loadParams.developMode
    /**
     * One scope is shared by every simulated callback and is never recreated, so once destroy()
     * cancels it, coroutines that show() launches later are cancelled at once.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Stays null until openActivity runs; closeSimulated uses it to finish only this session's
     * activity.
     */
    private var sessionId: String? = null

    fun show() {
        // Check if we have an error configured for this ad format
        val shouldShowError = when {
            // An error counts as configured when a code is set or the name is non-blank, even if
            // the other is missing.
            presentErrorCode != null || !presentErrorName.isNullOrBlank() -> {
                val errorAdFormat = loadParams.presentErrorAdFormat
                // Set error only for the specified ad formats, or for all if not specified
                if (!errorAdFormat.isNullOrBlank()) {
                    // The match ignores case and spaces, so " A,b" becomes ["a", "b"], and an
                    // adType value of "B" matches.
                    val formats = errorAdFormat.split(",").map { it.trim().lowercase() }
                    adType.value.lowercase() in formats
                } else {
                    // No specific format specified, apply to all
                    true
                }
            }
            else -> false
        }
        
        if (shouldShowError) {
            showListenerProvider?.invoke()
                ?.onFailedToShow(
                    AdapterShowError.ShowFailed(presentErrorCode, presentErrorName),
                )
            // Returning here skips the activity launch and all simulated callbacks.
            return
        }

        scope.launch {
            // A null open time starts the activity immediately.
            delay(openTime ?: 0L)

            openActivity()

            // These children run at the same time, and each delay counts from the activity start.
            // With show at 1000 and click at 3000, the click fires two seconds after the show.
            if (developMode) {
                launch { impressionSimulated() }
                launch { showSimulated() }
                launch { clickSimulated() }
                if (adType == AdType.REWARDED) launch { rewardSimulated() }
                launch { closeSimulated() }
                launch { exceptionSimulated() }
            }
        }
    }

    private fun openActivity() {
        val showListener = showListenerProvider?.invoke()
        val adFormat = adType.longName
        // A reward listener is passed only for rewarded ads; other formats get null.
        val rewardListener = rewardListenerProvider?.takeIf { adType == AdType.REWARDED }?.invoke()
        val adSimulationActivity =
            AdSimulationFullscreenActivity.newAdSimulationFullscreenActivity(
                context,
                loadParams,
                showListener,
                adFormat,
                rewardListener,
            )
        // The session id is read from the intent before the activity starts, so closeSimulated can
        // find it later.
        sessionId = adSimulationActivity.getStringExtra(AdSimulationFullscreenActivity.EXTRA_SESSION_ID)

        context.startActivity(adSimulationActivity)
    }

    private suspend fun showSimulated(){
        showTime?.run {
            delay(showTime)
            showListenerProvider?.invoke()?.onShowed()
        }
    }
    private suspend fun impressionSimulated() {
        impressionTime?.run {
            delay(impressionTime)
            showListenerProvider?.invoke()?.onNetworkImpression()
        }
    }

    private suspend fun clickSimulated() {
        clickTime?.run {
            delay(clickTime)
            showListenerProvider?.invoke()?.onClicked()
        }
    }
    private suspend fun closeSimulated() {
        closeTime?.run {
            delay(closeTime)
            showListenerProvider?.invoke()?.onDismissed()
            // If sessionId is null, the dismiss callback still fires but no activity is finished.
            sessionId?.let { AdSimulationFullscreenActivity.finishActivity(it) }
        }
    }

    private suspend fun rewardSimulated()  {
        rewardTime?.run {
            delay(rewardTime)
            rewardListenerProvider?.invoke()?.onEarnReward()
        }
    }

    private suspend fun exceptionSimulated() {
        exceptionTime?.run {
            delay(exceptionTime)
            // This exception is not caught here, so it fails the scope's job and cancels any
            // sibling callbacks that are still waiting.
            withContext(Dispatchers.Main) {
                throw Exception("Ad Simulation exception")
            }
        }
    }

    fun destroy() {
        // Cancelling the scope stops every pending delay, so none of the remaining callbacks fire.
        scope.cancel()
        showListenerProvider = null
        rewardListenerProvider = null
    }
}

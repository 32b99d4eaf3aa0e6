package com.unity3d.ads.adplayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.data.repository.FocusRepository
import com.unity3d.ads.core.data.repository.FocusState
import com.unity3d.ads.core.data.repository.OrientationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Per-show recovery coordinator for native fullscreen WebView display incidents.
 *
 * Watches the active show's message flow for visibility changes and owns at most one in-flight
 * recovery attempt. External destroys are handled by [handleExternalDestroy]; recovery reuses the
 * current opportunity id and waits for a [DisplayMessage.DisplayReady] for that same opportunity.
 */
internal class DisplayRecoverer(
    private val opportunityId: String,
    private val adObject: AdObject?,
    private val sessionRepository: SessionRepository,
    private val focusRepository: FocusRepository,
    private val sendDiagnosticEvent: SendDiagnosticEvent,
    private val context: Context,
    private val orientationRepository: OrientationRepository,
    private val showOptions: AndroidShowOptions,
) {

    private val incidentInProgress = AtomicBoolean(false)
    // elapsed-realtime ms when the current background incident started; 0 = foreground.
    private val displayHiddenAtMs = AtomicLong(0L)

    /**
     * @param taskRemoved whether the display's task was removed; recovery is abandoned if so,
     *   reported as `task_removed`.
     */
    private suspend fun attemptDisplayRecovery(taskRemoved: Boolean): Boolean {
        // Every attempt is reported, including ones rejected by the checks below, each followed by
        // one failure or success event.
        sendDiagnosticEvent(
            "native_show_display_recovery_attempt",
            adObject = adObject,
        )

        if (adObject?.webViewLessLoadingRequiredData != null) {
            fail("webview_less_unsupported")
            return false
        }
        if (taskRemoved) {
            fail("task_removed")
            return false
        }

        // 0 means the display is visible, so the age check is skipped.
        val hiddenSince = displayHiddenAtMs.get()
        // For example, hidden at 10_000 ms and checked at 45_000 ms gives an age of 35_000 ms,
        // which exceeds the 30_000 ms default and fails.
        if (hiddenSince != 0L && SystemClock.elapsedRealtime() - hiddenSince > maxBackgroundAgeMs()) {
            fail("background_age_exceeded")
            return false
        }

        // Recovery must relaunch the fullscreen display from another activity, so ignore focus
        // events from the fullscreen display itself.
        val foregroundActivity = withTimeoutOrNull(RECOVERY_TIMEOUT_MS) {
            focusRepository.focusState
                .mapNotNull {
                    (it as? FocusState.Focused)?.activity?.get()
                        ?.takeIf { activity -> activity !is FullScreenWebViewDisplay }
                }
                .firstOrNull()
        }
        if (foregroundActivity == null) {
            fail("foreground_timeout")
            return false
        }
        // A show launched from an activity must resume on that same activity.
        val callerActivity = adObject?.activity?.get()
        // With no caller activity there is nothing to match, and any foreground activity is
        // accepted.
        if (callerActivity != null && callerActivity !== foregroundActivity) {
            fail("host_mismatch")
            return false
        }

        // Register the display listener before relaunching so a fast HTML-finished signal cannot
        // arrive before anyone is subscribed.
        val confirmed = withTimeoutOrNull(RECOVERY_TIMEOUT_MS) {
            coroutineScope {
                val listenerActive = CompletableDeferred<Unit>()
                val ready = async {
                    AndroidFullscreenWebViewAdPlayer.displayMessages
                        .onSubscription { listenerActive.complete(Unit) }
                        .first { it is DisplayMessage.DisplayReady && it.opportunityId == opportunityId }
                }
                listenerActive.await()
                val launched = launchDisplay(foregroundActivity)
                // Cancelling the listener lets coroutineScope return null instead of waiting for a
                // ready message that cannot come; that null is reported as confirm_timeout.
                if (launched.isFailure) {
                    ready.cancel()
                    null
                } else {
                    ready.await()
                }
            }
        }
        if (confirmed == null) {
            fail("confirm_timeout")
            return false
        }
        sendDiagnosticEvent(
            "native_show_display_recovery_success",
            adObject = adObject,
        )
        return true
    }

    suspend fun handleExternalDestroy(isFinishing: Boolean): Boolean {
        // On failure or an exception the flag stays set, so every later call returns true at once
        // without another recovery attempt.
        if (!incidentInProgress.compareAndSet(false, true)) {
            // Another independent event already claimed this incident; avoid relaunching twice.
            return true
        }

        return try {
            sendDiagnosticEvent(
                "native_show_display_external_destroy",
                adObject = adObject,
            )
            val taskRemoved = AdTaskRemovalDetectionService.consumeTaskRemoved()

            val recovered = when {
                // A finishing activity never triggers recovery; the result is false and the
                // incident flag stays set.
                isFinishing -> false
                else -> attemptDisplayRecovery(taskRemoved)
            }

            if (recovered) {
                // Allow a future incident to be detected.
                incidentInProgress.set(false)
            }
            recovered
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's scope still cancels, instead of being
            // turned into a plain false.
            throw e
        } catch (e: Throwable) {
            // Any recovery failure falls back to the normal destroy path.
            false
        }
    }

    fun start(scope: CoroutineScope) {
        AndroidFullscreenWebViewAdPlayer.displayMessages
            .filterIsInstance<DisplayMessage.VisibilityChanged>()
            .filter { it.opportunityId == opportunityId }
            .onEach { message ->
                if (message.isVisible) {
                    displayHiddenAtMs.set(0L)
                } else {
                    // compareAndSet keeps the earliest hidden time, so repeated hidden messages
                    // never push the start of the incident forward.
                    displayHiddenAtMs.compareAndSet(0L, SystemClock.elapsedRealtime())
                }
            }
            .launchIn(scope)
    }

    private fun getIntent(context: Context, flags: Int): Intent =
        Intent(context, FullScreenWebViewDisplay::class.java).apply {
            putExtra("opportunityId", opportunityId)
            showOptions.unityAdsShowOptions?.let { options ->
                putExtra("showOptions", JSONObject(options).toString())
            }
            addFlags(flags)
            putExtra("orientation", orientationRepository.resumedActivityOrientation.value)
            // Marks this launch as a reattach to the existing opportunity, not a fresh show.
            putExtra(EXTRA_RECOVERY_REATTACH, true)
        }

    private fun launchDisplay(context: Context): Result<Unit> {
        // An override of 0 means unset, so the default new-task, no-animation flags are used.
        val overwriteFlags = sessionRepository.nativeConfiguration.overwriteIntentFlagActivity
            .takeIf { it != 0 }
            ?: (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)

        return runCatching {
            context.startActivity(getIntent(context, overwriteFlags))
        }.recoverCatching { throwable ->
            // If the override flags fail, retry once with the default flags.
            if (overwriteFlags == (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)) throw throwable
            context.startActivity(getIntent(context, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION))
        }
    }

    fun stop() {
        AdTaskRemovalDetectionService.stop(context)
    }

    private fun fail(reason: String) {
        sendDiagnosticEvent(
            "native_show_display_recovery_failure",
            tags = mapOf("reason" to reason),
            adObject = adObject,
        )
    }

    /**
     * A flag value of 0 means unset and falls back to DEFAULT_MAX_BACKGROUND_AGE_MS.
     */
    private fun maxBackgroundAgeMs(): Long =
        (sessionRepository.featureFlags.recoverFullscreenDisplayMaxBackgroundAgeMs)
            .takeIf { it != 0 }?.toLong()
            ?: DEFAULT_MAX_BACKGROUND_AGE_MS

    internal companion object {
        internal const val EXTRA_RECOVERY_REATTACH = "isRecoveryReattach"

        const val DEFAULT_MAX_BACKGROUND_AGE_MS = 30_000L
        private const val RECOVERY_TIMEOUT_MS = 5_000L
    }
}

/*
 * Retries Didomi initialization after an SDK error: error() posts one delayed runnable on the main
 * looper, ready() cancels it, and reinitialize() calls the supplied listener only if Didomi is
 * still not ready and retrying is enabled.
 */
package games.my.mrgs.didomi.internal

import android.os.Handler
import android.os.Looper

import app.integration.TorbeRelState

import games.my.mrgs.MRGSLog

import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.ReadyEvent

import java.util.concurrent.atomic.AtomicBoolean

internal class DidomiAutoReInitializer(
    private val didomi: Didomi,
    private val listener: () -> Unit
) : EventListener() {

    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var autoReInitEnabled = true

    /**
     * Keeps a burst of errors from stacking several delayed retries; it is set in error() and
     * cleared by both reinitialize() and ready().
     */
    private val reinitScheduled = AtomicBoolean(false)

    // Same instance for posting and removing, so a pending reinitialization can be cancelled
    private val reinitRunnable = Runnable { reinitialize() }

    private fun reinitialize() {
        // Cleared before the checks, so a later error can schedule a new retry even when this run
        // is skipped.
        reinitScheduled.set(false)
        if (didomi.isReady) {
            MRGSLog.d("MRGSDidomiAutoReInitializer skip reinitialization, cause: Didomi is ready.")
            return
        }
        if (!autoReInitEnabled) {
            MRGSLog.d("MRGSDidomiAutoReInitializer skip reinitialization, cause: AutoReInitializer was disabled.")
            return
        }
        listener.invoke()
    }

    override fun error(event: ErrorEvent) {
        MRGSLog.d("MRGSDidomiAutoReInitializer#onError: ${event.errorMessage}")
        if (!didomi.isReady && autoReInitEnabled && !reinitScheduled.get()) {
            reinitScheduled.set(true)
            // The retry runs three seconds after the error, on the main thread.
            handler.postDelayed(reinitRunnable, 3_000)
        }
    }

    override fun ready(event: ReadyEvent) {
        MRGSLog.d("MRGSDidomiAutoReInitializer#onReady")

        val agreementCheck = TorbeRelState.getCheck(AgreementWrapper::class.java)
        agreementCheck.accepted = true

        if (reinitScheduled.get()) {
            reinitScheduled.set(false)
            handler.removeCallbacks(reinitRunnable)
        }
    }
}

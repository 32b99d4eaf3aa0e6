/*
 * Retries Didomi initialization after SDK error events until the SDK reports ready. An error seen
 * while the SDK is not ready and automatic retry is enabled schedules one call to the supplied
 * reinitializer on the main looper three seconds later. The reinitPending flag keeps at most one
 * such retry queued. A ready event clears the flag and removes the queued runnable. The retry
 * itself checks readiness and the enabled switch again before calling back, because either may
 * have changed during the delay.
 */
package games.my.mrgs.didomi.internal

import android.os.Handler
import android.os.Looper
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import app.torberel.IntegrationChecker
import games.my.mrgs.MRGSLog
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.ReadyEvent
import java.util.concurrent.atomic.AtomicBoolean

private const val TAG = "MRGSDidomiAutoReInitializer"

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class AutoReInitializer(
    private val didomi: Didomi,
    private val reinitializer: () -> Unit,
) : EventListener() {
    /**
     * True from scheduling a retry until it runs or a ready event cancels it.
     */
    private val reinitPending = AtomicBoolean(false)
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Same instance for posting and removing, so a pending retry can be cancelled.
     */
    private val retry = Runnable { reinitialize() }

    /**
     * Read from the SDK callback and the main thread, and written through setAutoReInitialize.
     */
    @Volatile
    var enabled: Boolean = true

    @VisibleForTesting
    fun reinitialize() {
        // Cleared before the checks, so if this attempt fails again the next error event can
        // schedule a new retry.
        reinitPending.set(false)
        if (didomi.isReady) {
            MRGSLog.d("$TAG skip reinitialization, cause: Didomi is ready.")
            return
        }
        if (!enabled) {
            MRGSLog.d("$TAG skip reinitialization, cause: AutoReInitializer was disabled.")
            return
        }
        reinitializer.invoke()
    }

    override fun error(event: ErrorEvent) {
        MRGSLog.d("$TAG#onError: ${event.errorMessage}")
        // A burst of errors before the retry runs produces only one queued retry, since later
        // errors see the pending flag set.
        if (!didomi.isReady && enabled && !reinitPending.get()) {
            reinitPending.set(true)
            // Retry the initialization after a short delay
            handler.postDelayed(retry, 3000)
        }
    }

    override fun ready(event: ReadyEvent) {
        MRGSLog.d("$TAG#onReady")
        (IntegrationChecker.getExternalSdkCheck(DidomiState::class.java) as DidomiState).isInitialized = true
        if (reinitPending.get()) {
            reinitPending.set(false)
            handler.removeCallbacks(retry)
        }
    }
}

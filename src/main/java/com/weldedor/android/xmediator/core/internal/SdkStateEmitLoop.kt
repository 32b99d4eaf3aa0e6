package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class SdkStateEmitLoop(
    private val windowMillis: Long,
    private val emitter: SdkStateEmitter,
) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            // Waiting comes first, so the first emission happens one full window after start, not
            // immediately.
            delay(windowMillis)
            try {
                val count = emitter.emitSdkState()
                val max = emitter.maxEmissions
                // Stop once the emitted count reaches the configured maximum
                if (count != null && max != null && count >= max) {
                    // A null count or null maximum never stops the emitter; the loop keeps
                    // emitting.
                    XMediatorLogger.info(EmitterLogTags.TAG) { "Max emission window reached, stopping emitter" }
                    emitter.stop()
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the loop ends with its scope instead of being logged
                // as a failure.
                throw e
            } catch (e: Exception) {
                // Any other failure is only logged, and the next window still runs.
                XMediatorLogger.error(EmitterLogTags.TAG) { "Failed to emit SDK state: $e" }
            }
        }
    }
}

/*
 * Turns LevelPlay's init outcome into an Either and resumes the coroutine suspended in
 * initMelveLix with it. Failure resumes with AdapterLoadError.Initialization. Success first
 * records the app key on MelveLixInitializer, then logs the latency since startTime, then resumes
 * with success. Each instance carries the continuation of the single init call that created it.
 */
package com.drabenex.xmediator.mediation.melvelix

import android.os.SystemClock
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener

/**
 * Bridges the LevelPlay init listener to the suspended initMelveLix. startTime is the
 * elapsedRealtime taken when init was called.
 */
internal class MelveLixInitCallback(
    private val continuation: SafeContinuation<Either<AdapterLoadError, Unit>>,
    private val appKey: String,
    private val startTime: Long
) : LevelPlayInitListener {

    /**
     * The LevelPlay error is only logged, so callers receive the generic Initialization error
     * without its details.
     */
    override fun onInitFailed(error: LevelPlayInitError) {
        XMediatorLogger.error(Category.melveLixCategory) { "LevelPlay SDK initialization failed: $error" }
        val initError: Either<AdapterLoadError, Unit> = error(AdapterLoadError.Initialization)
        continuation.resume(initError)
    }

    override fun onInitSuccess(configuration: LevelPlayConfiguration) {
        // Set before resuming, so appKey is visible once initMelveLix returns success.
        MelveLixInitializer.appKey = appKey
        // Latency is in milliseconds: init started at 10000 and success at 10450 gives 450.
        // Because elapsedRealtime is monotonic, wall-clock changes do not skew it.
        val loadLatency = SystemClock.elapsedRealtime() - startTime
        XMediatorLogger.info(metricsCategory) { "LevelPlay SDK initialization latency: $loadLatency" }
        XMediatorLogger.info(Category.melveLixCategory) { "LevelPlay SDK initialized, app key: $appKey" }
        continuation.resume(success(Unit))
    }
}

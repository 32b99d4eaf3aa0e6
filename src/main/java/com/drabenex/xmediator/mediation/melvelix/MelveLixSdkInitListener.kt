/*
 * Turns the LevelPlay SDK's init result into an Either for a suspended caller. On success it
 * records the app key on MelveLixInitializer, logs, and yields Unit; on failure it logs the SDK's
 * message and yields an initialization error. The listener keeps no state beyond its continuation
 * and key.
 */
package com.drabenex.xmediator.mediation.melvelix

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
 * Bridges LevelPlay's init callbacks into the suspended initMelveLix call. Each callback resumes
 * the continuation once.
 */
internal class MelveLixSdkInitListener(
    private val continuation: SafeContinuation<Either<AdapterLoadError, Unit>>,
    private val appKey: String,
) : LevelPlayInitListener {
    override fun onInitSuccess(configuration: LevelPlayConfiguration) {
        // Storing the key before resuming means isInitialized sees it as soon as initMelveLix
        // returns success.
        MelveLixInitializer.appKey = appKey
        XMediatorLogger
            .info(Category.getMelveLixCategory()) {
                "SDK Init Success"
            }.also {
                // Resuming inside also means the success log is written before the caller carries
                // on.
                this.continuation.resume(success(Unit))
            }
    }

    override fun onInitFailed(error: LevelPlayInitError) {
        XMediatorLogger
            .error(Category.getMelveLixCategory()) {
                "SDK Init Failed ${error.errorMessage}"
            }.also {
                // The SDK's error detail is kept only in the log; the caller receives just the
                // generic Initialization error.
                this.continuation.resume(error(AdapterLoadError.Initialization))
            }
    }
}

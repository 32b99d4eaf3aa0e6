package com.weldedor.android.xmediator.core.nativeads

import com.drabenex.xmediator.core.utils.shortUuid
import com.weldedor.android.xmediator.core.internal.IdGenerator
import com.weldedor.android.xmediator.core.internal.IdGeneratorPort
import com.weldedor.android.xmediator.core.internal.InitializationController
import com.weldedor.android.xmediator.core.internal.PacingConfig
import com.weldedor.android.xmediator.core.internal.ResumableTimer
import com.weldedor.android.xmediator.core.internal.RetryBackoff
import java.util.UUID

internal class NativeWrapperFactory(
    private val notifier: NativeEventNotifier,
    private val idProvider: IdGeneratorPort = IdGenerator(),
    private val scheduler: InitializationController,
) {

    /**
     * Each wrapper gets its own RetryBackoff and timer, tagged with a fresh random id, so retry
     * count and pending retries are never shared between placements.
     */
    fun create(placementId: String): NativeWrapper {
        return NativeWrapper(
            notifier = notifier,
            placementId = placementId,
            retryState = RetryBackoff(
                dispatcher = PacingConfig.dispatcher,
                timer = ResumableTimer(
                    tag = "Native-SI-Retry",
                    idProvider = shortUuid(UUID.randomUUID()),
                    scheduler = scheduler,
                ),
            ),
        )
    }
}

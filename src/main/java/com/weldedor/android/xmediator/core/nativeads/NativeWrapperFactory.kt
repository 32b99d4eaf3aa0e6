/*
 * Builds a NativeWrapper for a placement. All wrappers share the one event notifier, but each gets
 * its own RetryBackoff and ResumableTimer. The timer runs on its own main-dispatcher scope with a
 * SupervisorJob, so one failing child does not cancel its siblings. Each timer carries a short
 * random id to tell instances apart under the shared tag.
 */
package com.weldedor.android.xmediator.core.nativeads

import com.drabenex.xmediator.core.utils.short
import com.weldedor.android.xmediator.core.internal.AdTypeConfigProvider
import com.weldedor.android.xmediator.core.internal.InitializationController
import com.weldedor.android.xmediator.core.internal.ResumableTimer
import com.weldedor.android.xmediator.core.internal.RetryBackoff
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal class NativeWrapperFactory(
    private val eventNotifier: NativeEventNotifier,
    private val initializationController: InitializationController,
) {

    /**
     * Each call makes new retry state, so two calls for the same placement give independent
     * wrappers with separate ads and backoff counters.
     */
    fun create(placementId: String): NativeWrapper {
        return NativeWrapper(
            notifier = eventNotifier,
            placementId = placementId,
            retryState = RetryBackoff(
                coroutineDispatcher = AdTypeConfigProvider.retryDispatcher,
                resumableTimer = ResumableTimer(
                    scope = CoroutineScope(SupervisorJob() + Dispatchers.Main),
                    tag = "Native-SI-Retry",
                    uuid = UUID.randomUUID().short,
                    initializationController = initializationController,
                ),
            ),
        )
    }
}

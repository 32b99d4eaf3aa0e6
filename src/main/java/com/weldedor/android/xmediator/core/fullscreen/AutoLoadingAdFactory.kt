/*
 * Builds one AutoLoadingFullscreen per placement, each with its own retry machinery: a
 * RetryBackoff on the configured retry dispatcher, wrapping a ResumableTimer that runs on the main
 * dispatcher under a fresh SupervisorJob and is tagged with a short random id.
 */
package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.utils.short
import com.weldedor.android.xmediator.core.internal.AdTypeConfigProvider
import com.weldedor.android.xmediator.core.internal.InitializationController
import com.weldedor.android.xmediator.core.internal.ResumableTimer
import com.weldedor.android.xmediator.core.internal.RetryBackoff
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal class AutoLoadingAdFactory<T>(
    private val factory: FullscreenWrapperFactory<T>,
    private val initializationController: InitializationController,
) {
    /**
     * The same InitializationController feeds both the timer and the connectivity check, so each
     * placement's retries and offline reload deferral read one shared source.
     */
    fun create(placement: String) = AutoLoadingFullscreen(
        wrapperFactory = factory,
        placement = placement,
        retryScheduler = RetryBackoff(
            coroutineDispatcher = AdTypeConfigProvider.retryDispatcher,
            resumableTimer = ResumableTimer(
                scope = CoroutineScope(SupervisorJob() + Dispatchers.Main),
                tag = "autoload-retry",
                uuid = UUID.randomUUID().short,
                initializationController = initializationController
            )
        ),
        connectivityMonitor = initializationController
    )
}

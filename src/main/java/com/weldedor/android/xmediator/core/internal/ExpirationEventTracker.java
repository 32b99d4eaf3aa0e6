/*
 * Handles adapter expiration notices. Every notice is logged. Only expirations whose reason is
 * BlockedByAdQuality start an ExpirationTrackingTask; any other reason is logged as unknown and
 * not tracked. The task runs on this tracker's own scope, and it receives the request, this
 * tracker with its sink, event factory and config repository, and the expiration info.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.ExpirationReason;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import kotlin.coroutines.CoroutineContext;

public final class ExpirationEventTracker implements ExpirationListener2 {
    public final AnalyticsSink sink;
    public final SdkEventFactory2 store;
    public final ConfigRepository rules;
    public final kotlinx.coroutines.CoroutineScope scope;

    public ExpirationEventTracker(
            AnalyticsSink analyticsSink,
            SdkEventFactory2 genericEventTrackingUseCase,
            DefaultConfigRepository getAdapterConfigUseCase,
            CoroutineDispatchers dispatchers
    ) {
        this.sink = analyticsSink;
        this.store = genericEventTrackingUseCase;
        this.rules = getAdapterConfigUseCase;
        // The scope combines a context built from the lazily resolved default dispatcher with a
        // LoggingCoroutineExceptionHandler.
        LoggingCoroutineExceptionHandler handler = new LoggingCoroutineExceptionHandler(kotlinx.coroutines.y_2.a);
        this.scope = kotlinx.coroutines.c0_2.c(
                kotlin.coroutines.e_2.d(
                        kotlinx.coroutines.c0_2.f(),
                        (CoroutineContext) dispatchers.defaultLazy.getValue()
                ).plus(handler)
        );
    }

    public static final String trackExpiredMessage(
            AdRequest2 ad,
            AdapterExpirationInfo info
    ) {
        return "trackExpired for lifecycleId: " + ad.adLifecycle.id + " - " + info;
    }

    @Override
    public final void onAdapterExpired(AdRequest2 ad, AdapterExpirationInfo expiredInfo) {
        XMediatorLogger logger = XMediatorLogger.INSTANCE;
        String str = LogTags3.CATEGORY;
        logger.info_brL6HTI(
                str,
                new DispatchingFunction0(2, ad, expiredInfo)
        );
        // The check is made on the reason's type, so every BlockedByAdQuality reason is tracked
        // whatever else it contains.
        if (!(expiredInfo.getReason() instanceof ExpirationReason.BlockedByAdQuality)) {
            logger.info_brL6HTI(
                    str,
                    new ExpirationInfoMessage(
                            expiredInfo,
                            0
                    )
            );
        } else {
            // Tracking is launched as a coroutine, so onAdapterExpired returns before the event is
            // recorded.
            kotlinx.coroutines.c0_2.D(
                    this.scope,
                    null,
                    null,
                    new ExpirationTrackingTask(ad, this, expiredInfo, null),
                    3
            );
        }
    }

    public static final String unknownReasonMessage(AdapterExpirationInfo info) {
        return "Unknown expiration reason: " + info.getReason() + ". Won't track event.";
    }
}

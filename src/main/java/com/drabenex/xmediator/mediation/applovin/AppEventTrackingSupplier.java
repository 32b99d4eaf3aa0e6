/*
 * Builds a log message about one app event, only when invoke runs. Kind 0 formats a
 * skipped-tracking notice here, kind 1 defers to AppEventDescriber.describeEvent, and any other
 * kind defers to AppEventHandler.describeEvent.
 */
package com.drabenex.xmediator.mediation.applovin;

import com.drabenex.xmediator.core.api.entities.AppEvent;
import com.weldedor.android.xmediator.core.internal.AppEventDescriber;
import com.weldedor.android.xmediator.core.internal.AppEventHandler;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

public final class AppEventTrackingSupplier implements Function0 {
    // Selects which message this supplier builds
    public final int kind;
    public final AppEvent event;

    public AppEventTrackingSupplier(AppEvent event, int kind) {
        this.kind = kind;
        this.event = event;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        AppEvent event = this.event;
        switch (kind) {
            case 0:
                {
                    WeakReference activityRef = XMediatorMaxPostbidMediationNetwork.activityReference;
                    // Calls event.getName() directly, so event must be non-null for kind 0. For
                    // example, an event named "level_up" yields a message ending in "for event:
                    // level_up".
                    return "Skipping app event tracking because no context is available for event: " + event.getName();
                }
            case 1:
                return AppEventDescriber.describeEvent(event);
            default:
                return AppEventHandler.describeEvent(event);
        }
    }
}

/*
 * Defers a viewability log message for one ViewabilityConfiguration. Kind 0 builds it through
 * BannerKt, and any other kind builds it through ImpressionTracker; each builder receives only the
 * configuration.
 */
package com.drabenex.xmediator.core.api;

import com.weldedor.android.xmediator.core.internal.ImpressionTracker;
import com.weldedor.android.xmediator.core.internal.ViewabilityConfiguration;

import kotlin.jvm.functions.Function0;

public final class YnCallThunk implements Function0 {
    // selects which body invoke() runs
    public final int kind;
    /**
     * Passed unchanged to the chosen builder; this class neither reads nor checks it.
     */
    public final ViewabilityConfiguration configuration;

    public YnCallThunk(ViewabilityConfiguration configuration, int kind) {
        this.kind = kind;
        this.configuration = configuration;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BannerKt.viewabilityMessage(this.configuration);
            default:
                return ImpressionTracker.viewabilityMessage(this.configuration);
        }
    }
}

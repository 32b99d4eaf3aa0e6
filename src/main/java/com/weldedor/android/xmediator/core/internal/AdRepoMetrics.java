/*
 * Holds the collaborators for ad repository metrics, a Clock, a Tracker and a time source, and
 * reads the toggle that gates the foreground clock.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;

import kotlin.jvm.functions.Function0;

public final class AdRepoMetrics implements CacheMarker {
    /**
     * Holds the Clock given to the constructor, whatever the field name says.
     */
    public final Clock repository;
    /**
     * Holds the Tracker given to the constructor.
     */
    public final Tracker clock;

    public final Function0 timeSource;

    public AdRepoMetrics(Clock clock, Tracker tracker) {
        StaticFactoryDispatcher timeSource = new StaticFactoryDispatcher(5);
        this.repository = clock;
        this.clock = tracker;
        this.timeSource = timeSource;
    }

    public static final boolean isForegroundClockEnabled() {
        return XMediatorToggles.INSTANCE.isAdRepoMetricsForegroundClockEnabled$com_weldedor_android_xmediator_core();
    }

}

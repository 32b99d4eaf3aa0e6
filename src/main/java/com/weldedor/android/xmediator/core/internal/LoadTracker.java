/*
 * Records one ad load into a shared AdStatsCollector, always under the collector's lock.
 * onComplete marks the load as started and active, counting it only once. onEvent ends the load,
 * adding its elapsed time and spot type to the totals. Once the load is finished, both calls do
 * nothing.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class LoadTracker implements PlacementListener {

    public boolean started;

    public boolean finished;

    @NotNull
    public final AdStatsCollector stats;

    public final long startTimeMillis;

    public LoadTracker(@NotNull AdStatsCollector adStatsCollector, long startTimeMillis) {
        this.stats = adStatsCollector;
        this.startTimeMillis = startTimeMillis;
    }

    @Override
    public final void onComplete() {
        AdStatsCollector adStatsCollector = this.stats;
        synchronized (adStatsCollector.lock) {
            if (this.finished) {
                return;
            }
            if (!this.started) {
                this.started = true;
                adStatsCollector.startedCount += 1L;
                adStatsCollector.activeAds.add(this);
            }
        }
    }

    @Override
    public final void onEvent(@NotNull AdSpotType adSpotType) {
        AdStatsCollector adStatsCollector = this.stats;
        synchronized (adStatsCollector.lock) {
            if (this.finished) {
                return;
            }
            if (this.started) {
                adStatsCollector.activeAds.remove(this);
                // Clamped at zero, so a clock reading of 900 against a start of 1000 adds 0, not
                // -100.
                long elapsed = Math.max(0L, adStatsCollector.clock.now() - this.startTimeMillis);
                adStatsCollector.totalLoadTime += elapsed;
                adStatsCollector.completedCount += 1L;
                Long maxLoadTime = adStatsCollector.maxLoadTime;
                // The first completion seeds the max with its own time; after that, a max of 300
                // and an elapsed 500 gives 500.
                adStatsCollector.maxLoadTime = Math.max(maxLoadTime != null ? maxLoadTime.longValue() : elapsed, elapsed);
            }
            if (!adSpotType.equals(adStatsCollector.defaultSpotType)) {
                adStatsCollector.otherSpotCount += 1L;
            }
            // Set even if the load never started, so a later onComplete is ignored and nothing is
            // counted twice.
            this.finished = true;
            Unit unit = Unit.INSTANCE;
        }
    }
}

package com.weldedor.android.xmediator.core.internal;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * Feeds platform memory callbacks into the sampler as TrimInfo values.
 */
public final class MemoryTrimListener implements ComponentCallbacks2 {
    public final MemorySampler memoryMonitor;

    public MemoryTrimListener(MemorySampler memorySampler) {
        this.memoryMonitor = memorySampler;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Only a null check; configuration changes request no sample.
        configuration.getClass();
    }

    @Override
    public final void onLowMemory() {
        MemorySampler.requestSample(this.memoryMonitor, TrimInfo.LOW_MEMORY);
    }

    @Override
    public final void onTrimMemory(int level) {
        // Levels 5 to 80 are the platform TRIM_MEMORY constants, from running moderate up to
        // complete; any other level is reported as UNKNOWN.
        MemorySampler.requestSample(this.memoryMonitor, level != 5 ? level != 10 ? level != 15 ? level != 20 ? level != 40 ? level != 60 ? level != 80 ? TrimInfo.UNKNOWN : TrimInfo.COMPLETE : TrimInfo.MODERATE : TrimInfo.BACKGROUND : TrimInfo.UI_HIDDEN : TrimInfo.RUNNING_CRITICAL : TrimInfo.RUNNING_LOW : TrimInfo.RUNNING_MODERATE);
    }
}

/*
 * Forwards the system's low-memory and trim-memory callbacks to MemorySampler as a sample request
 * tagged with a TrimInfo value. Configuration changes only get a null check.
 */
package com.weldedor.android.xmediator.core.internal;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

public final class MemoryTrimListener implements ComponentCallbacks2 {
    public final MemorySampler memoryMonitor;

    public MemoryTrimListener(MemorySampler memorySampler) {
        this.memoryMonitor = memorySampler;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        configuration.getClass();
    }

    @Override
    public final void onLowMemory() {
        // onLowMemory carries no level, so it gets its own LOW_MEMORY tag.
        MemorySampler.requestSample(this.memoryMonitor, TrimInfo.LOW_MEMORY);
    }

    /**
     * Each of the seven ComponentCallbacks2 trim constants tested below maps to the TrimInfo of
     * the same name; for example, TRIM_MEMORY_UI_HIDDEN maps to UI_HIDDEN.
     */
    @Override
    public final void onTrimMemory(int level) {
        // Any other level is reported as UNKNOWN.
        MemorySampler.requestSample(this.memoryMonitor, level != TRIM_MEMORY_RUNNING_MODERATE ? level != TRIM_MEMORY_RUNNING_LOW ? level != TRIM_MEMORY_RUNNING_CRITICAL ? level != TRIM_MEMORY_UI_HIDDEN ? level != TRIM_MEMORY_BACKGROUND ? level != TRIM_MEMORY_MODERATE ? level != TRIM_MEMORY_COMPLETE ? TrimInfo.UNKNOWN : TrimInfo.COMPLETE : TrimInfo.MODERATE : TrimInfo.BACKGROUND : TrimInfo.UI_HIDDEN : TrimInfo.RUNNING_CRITICAL : TrimInfo.RUNNING_LOW : TrimInfo.RUNNING_MODERATE);
    }
}

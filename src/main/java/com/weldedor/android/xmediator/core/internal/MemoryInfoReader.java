package com.weldedor.android.xmediator.core.internal;

import android.os.Debug;

import kotlin.text.StringsKt;

public final class MemoryInfoReader implements MemoryUsageReader {
    public final MemoryPssSnapshot readMemoryUsage() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        MemoryStatReference memoryStatReference = new MemoryStatReference(memoryInfo);
        int totalPss = memoryInfo.getTotalPss();
        Long parsed;

        String c = memoryStatReference.invoke("summary.java-heap");
        // A missing or non-numeric stat becomes -1 rather than failing the whole read.
        long valueOf = (c == null || (parsed = StringsKt.toLongOrNull(c)) == null) ? -1L : parsed;

        String c2 = memoryStatReference.invoke("summary.native-heap");
        long valueOf2 = (c2 == null || (parsed = StringsKt.toLongOrNull(c2)) == null) ? -1L : parsed;

        String c3 = memoryStatReference.invoke("summary.graphics");
        long valueOf3 = (c3 == null || (parsed = StringsKt.toLongOrNull(c3)) == null) ? -1L : parsed;

        String c4 = memoryStatReference.invoke("summary.total-pss");
        // Total PSS falls back to getTotalPss() when the stat is unusable, and to -1 only if that
        // value is not positive.
        long valueOf4 = (c4 == null || (parsed = StringsKt.toLongOrNull(c4)) == null) ? totalPss > 0 ? (long) totalPss : -1L : parsed;

        // Stats are in kilobytes; integer division gives megabytes, e.g. 204800 becomes 200 and
        // 1500 becomes 1. The -1 marker is kept, not divided.
        return new MemoryPssSnapshot(valueOf >= 0 ? valueOf / 1024 : -1, valueOf2 >= 0 ? valueOf2 / 1024 : -1, valueOf3 >= 0 ? valueOf3 / 1024 : -1, valueOf4 >= 0 ? valueOf4 / 1024 : -1);
    }
}

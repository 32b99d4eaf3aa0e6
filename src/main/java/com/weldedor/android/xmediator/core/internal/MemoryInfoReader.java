/*
 * Reads the process's memory usage through Debug.getMemoryInfo and returns four figures: java
 * heap, native heap, graphics and total PSS. Each figure is converted from kilobytes to megabytes,
 * and any figure that is missing or unparsable becomes -1.
 */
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

        String javaHeapStat = memoryStatReference.invoke("summary.java-heap");
        // A missing key and a non-numeric value both become -1, the not-available marker that is
        // carried past the division below.
        long javaHeapKb = (javaHeapStat == null || (parsed = StringsKt.toLongOrNull(javaHeapStat)) == null) ? -1L : parsed;

        String nativeHeapStat = memoryStatReference.invoke("summary.native-heap");
        long nativeHeapKb = (nativeHeapStat == null || (parsed = StringsKt.toLongOrNull(nativeHeapStat)) == null) ? -1L : parsed;

        String graphicsStat = memoryStatReference.invoke("summary.graphics");
        long graphicsKb = (graphicsStat == null || (parsed = StringsKt.toLongOrNull(graphicsStat)) == null) ? -1L : parsed;

        String totalPssStat = memoryStatReference.invoke("summary.total-pss");
        // Only total PSS has a fallback: getTotalPss when the stat string is absent or unparsable,
        // and -1 only when that value is not positive.
        long totalPssKb = (totalPssStat == null || (parsed = StringsKt.toLongOrNull(totalPssStat)) == null) ? totalPss > 0 ? (long) totalPss : -1L : parsed;

        // Integer division truncates, so 52000 KB gives 50 MB rather than 50.78. A value of -1
        // bypasses the division, since -1 / 1024 would become 0 and look like a real reading.
        return new MemoryPssSnapshot(javaHeapKb >= 0 ? javaHeapKb / 1024 : -1, nativeHeapKb >= 0 ? nativeHeapKb / 1024 : -1, graphicsKb >= 0 ? graphicsKb / 1024 : -1, totalPssKb >= 0 ? totalPssKb / 1024 : -1);
    }
}

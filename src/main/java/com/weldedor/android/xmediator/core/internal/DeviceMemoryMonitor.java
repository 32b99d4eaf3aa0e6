/*
 * Reports device memory figures and a memory tier using the ActivityManager, the Java runtime and
 * the native heap. The ActivityManager lookup and each per-device value are held in Lazy fields,
 * computed on first use and then reused. Those values are memory class, large memory class,
 * low-RAM flag, total RAM in MB and tier. getMemoryStats combines them with fresh heap and
 * available-memory readings into one MemorySnapshot. Without an ActivityManager the static helpers
 * return -1 for memory classes, false for low-RAM and 0 MB total.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Debug;

import kotlin.Lazy;
import kotlin.LazyKt;


/**
 * Utility class for monitoring device memory and determining device tier.
 *
 * <p>This class provides comprehensive memory monitoring capabilities:
 * <ul>
 * <li>JVM heap memory tracking (current/max/used)</li>
 * <li>Native heap memory tracking</li>
 * <li>Device tier classification (low/mid/high)</li>
 * <li>System memory information</li>
 * </ul>
 *
 * <p><strong>Device Tier Classification:</strong>
 * The class classifies devices into these tiers:
 * <ul>
 * <li><strong>Unknown:</strong> The total RAM could not be read</li>
 * <li><strong>Low:</strong> Devices with at most 2048 MB total RAM or marked as low-RAM</li>
 * <li><strong>Mid:</strong> Devices with more than 2048 MB and at most 4096 MB total RAM</li>
 * <li><strong>High:</strong> Devices with more than 4096 MB total RAM</li>
 * </ul>
 */
public final class DeviceMemoryMonitor implements MemoryInfoProvider {

    public final Lazy activityManager;

    public final Lazy memoryClass;

    public final Lazy largeMemoryClass;

    public final Lazy lowRamDevice;

    public final Lazy totalMemoryMb;

    public final Lazy memoryTier;

    public DeviceMemoryMonitor(final Application application) {
            // The service lookup waits until first needed, so constructing the monitor queries
            // nothing from the system.
            this.activityManager = LazyKt.lazy(() -> findActivityManager(application));
            this.memoryClass = LazyKt.lazy(new SwitchSupplier(this, 0));
            this.largeMemoryClass = LazyKt.lazy(new SwitchSupplier(this, 1));
            this.lowRamDevice = LazyKt.lazy(new SwitchSupplier(this, 2));
            this.totalMemoryMb = LazyKt.lazy(new SwitchSupplier(this, 3));
            this.memoryTier = LazyKt.lazy(new SwitchSupplier(this, 4));
        }

    public static final ActivityManager findActivityManager(Application application) {
            Object systemService = application.getSystemService(Context.ACTIVITY_SERVICE);
            // Returns null instead of throwing when the service is absent or of another type; each
            // helper checks for that null.
            return systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
        }

    public static final boolean isLowRamDevice(DeviceMemoryMonitor monitor) {
            ActivityManager am = (ActivityManager) monitor.activityManager.getValue();
            return am != null ? am.isLowRamDevice() : false;
        }

    public static final int getLargeMemoryClass(DeviceMemoryMonitor monitor) {
            ActivityManager am = (ActivityManager) monitor.activityManager.getValue();
            // -1 marks the value as unavailable when there is no ActivityManager.
            return am != null ? am.getLargeMemoryClass() : -1;
        }

    public static final int getMemoryClass(DeviceMemoryMonitor monitor) {
            ActivityManager am = (ActivityManager) monitor.activityManager.getValue();
            return am != null ? am.getMemoryClass() : -1;
        }

    public static final long getTotalMemoryMb(DeviceMemoryMonitor monitor) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) monitor.activityManager.getValue();
            if (am != null) {
                // Without an ActivityManager the MemoryInfo keeps its default zero fields, so the
                // total becomes 0 MB.
                am.getMemoryInfo(memoryInfo);
            }
            // Converts bytes to MB by integer division; for example, 3,221,225,472 bytes gives
            // 3072.
            return memoryInfo.totalMem / (long) (1024 * 1024);
        }

    public static final String getMemoryTier(DeviceMemoryMonitor monitor) {
            // The unknown check comes first, so a zero total caused by a missing ActivityManager
            // is never classed as low.
            if (((Number) monitor.totalMemoryMb.getValue()).longValue() <= 0L) {
                return "unknown";
            }
            if (!((Boolean) monitor.lowRamDevice.getValue()).booleanValue() && ((Number) monitor.totalMemoryMb.getValue()).longValue() > 2048L) {
                return ((Number) monitor.totalMemoryMb.getValue()).longValue() <= 4096L ? "mid" : "high";
            }
            return "low";
        }

    @Override
        public final MemorySnapshot getMemoryStats() {
            Runtime runtime = Runtime.getRuntime();
            long jvmMaxBytes = runtime.maxMemory();
            long jvmTotalBytes = runtime.totalMemory();
            long jvmCurrentUsedBytes = jvmTotalBytes - runtime.freeMemory();
            // -1.0 signals an unknown percentage when the runtime reports no positive maximum.
            double jvmUsagePercentage = -1.0;
            if (jvmMaxBytes > 0) {
                // Rounds the percentage to two decimals by scaling by 100 twice, rounding, then
                // dividing by 100. For example, 150 MB used of 512 MB gives 29.296875, stored as
                // 29.3.
                jvmUsagePercentage = Math.round((double) jvmCurrentUsedBytes / (double) jvmMaxBytes * (double) 100 * (double) 100) / (double) 100;
            }
            // Native heap figures come from Debug and are truncated to whole MB.
            long nativeHeapSizeMb = Debug.getNativeHeapSize() / (long) (1024 * 1024);
            long nativeHeapAllocatedMb = Debug.getNativeHeapAllocatedSize() / (long) (1024 * 1024);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) this.activityManager.getValue();
            if (am != null) {
                am.getMemoryInfo(memoryInfo);
            }
            long systemAvailableMb = memoryInfo.availMem / (long) (1024 * 1024);
            double systemAvailablePercent = -1.0;
            if (((Number) this.totalMemoryMb.getValue()).longValue() > 0L) {
                // Both operands are already truncated to whole MB; for example, 1536 available of
                // 3072 total gives 50.0.
                systemAvailablePercent = Math.round((double) systemAvailableMb / ((Number) this.totalMemoryMb.getValue()).longValue() * (double) 100 * (double) 100) / (double) 100;
            }
            long jvmMaxMb = jvmMaxBytes / (long) (1024 * 1024);
            long jvmTotalMb = jvmTotalBytes / (long) (1024 * 1024);
            long jvmUsedMb = jvmCurrentUsedBytes / (long) (1024 * 1024);
            // threshold and lowMemory come from the same MemoryInfo read as the available-memory
            // figure, so they describe one moment.
            long thresholdMb = memoryInfo.threshold / (long) (1024 * 1024);
            return new MemorySnapshot(
                jvmMaxMb,
                jvmTotalMb,
                jvmUsedMb,
                jvmUsagePercentage,
                nativeHeapSizeMb,
                nativeHeapAllocatedMb,
                ((Number) this.totalMemoryMb.getValue()).longValue(),
                systemAvailableMb,
                systemAvailablePercent,
                thresholdMb,
                memoryInfo.lowMemory,
                (Boolean) this.lowRamDevice.getValue(),
                ((Number) this.memoryClass.getValue()).intValue(),
                ((Number) this.largeMemoryClass.getValue()).intValue(),
                (String) this.memoryTier.getValue()
            );
        }
}

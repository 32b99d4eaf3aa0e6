/*
 * Supplier that answers one memory query on a DeviceMemoryMonitor, chosen by index when invoked.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class SwitchSupplier implements Function0 {

    public final int index;

    public final DeviceMemoryMonitor monitor;

    public SwitchSupplier(DeviceMemoryMonitor deviceMemoryMonitor, int index) {
        this.index = index;
        this.monitor = deviceMemoryMonitor;
    }

    @Override
    public final Object invoke() {
        // 0 memory class, 1 large memory class, 2 low-RAM flag, 3 total memory in MB, any other
        // index the memory tier; each result is returned as an Object.
        switch (this.index) {
            case 0:
                return DeviceMemoryMonitor.getMemoryClass(this.monitor);
            case 1:
                return DeviceMemoryMonitor.getLargeMemoryClass(this.monitor);
            case 2:
                return DeviceMemoryMonitor.isLowRamDevice(this.monitor);
            case 3:
                return DeviceMemoryMonitor.getTotalMemoryMb(this.monitor);
            default:
                return DeviceMemoryMonitor.getMemoryTier(this.monitor);
        }
    }
}

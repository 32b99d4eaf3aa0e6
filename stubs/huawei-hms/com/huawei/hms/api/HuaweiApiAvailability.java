/*
 * Stand-in for Huawei Mobile Services' availability check (no registry serves it): called members
 * only. This machine has no Huawei services, so the answer is always "missing" (1).
 */
package com.huawei.hms.api;

import android.content.Context;

public final class HuaweiApiAvailability {
    private static final HuaweiApiAvailability instance = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return instance;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return 1;
    }
}

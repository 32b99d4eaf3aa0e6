/*
 * Stand-in for Huawei Mobile Services' open device id client (no registry serves it): called
 * members only. This machine has no Huawei services, so the id request fails.
 */
package com.huawei.hms.opendevice;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.opendevice.OdidResult;

public final class OpenDevice {
    private OpenDevice() {
    }

    public static Client getOpenDeviceClient(Context context) {
        return new Client();
    }

    public static final class Client {
        public Task<OdidResult> getOdid() {
            return Task.forException(new IllegalStateException("Huawei Mobile Services are not installed"));
        }
    }
}

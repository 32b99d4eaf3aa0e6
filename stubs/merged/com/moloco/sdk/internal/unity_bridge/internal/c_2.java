/*
 * Stand-in for a merged helper Runnable: the form that the MRGS device code creates, kind 10, which
 * works out the OpenUDID in the background and hands it to the caller on the main thread.
 */
package com.moloco.sdk.internal.unity_bridge.internal;

import app.device.DeviceIdCallable;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.internal.utils.ThreadUtils;

public final class c_2 implements Runnable {
    private final MRGSDevice.CallbackOpenUDID callback;

    public c_2(int kind, Object device, Object context, MRGSDevice.CallbackOpenUDID callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String udid = new DeviceIdCallable().call();
        ThreadUtils.runOnUiThread(() -> callback.result(udid));
    }
}

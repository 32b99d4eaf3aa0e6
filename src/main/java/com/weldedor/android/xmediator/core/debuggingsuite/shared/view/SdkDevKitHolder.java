/*
 * Immutable holder that keeps one d_2 reference in a final field, so it can be passed around as a
 * single value.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.view;

import com.moloco.sdk.xenoss.sdkdevkit.android.core.d_2;

public final class SdkDevKitHolder {
    public final d_2 sdkDevKit;

    public SdkDevKitHolder(d_2 sdkDevKit) {
        this.sdkDevKit = sdkDevKit;
    }
}

/*
 * Defers building a lifecycle log message: invoke hands the stored detector and activity to one of
 * two FullscreenActivityDetector message builders, chosen by the type code fixed at construction.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

public final class ActivityInvoker implements Function0 {

    public final int type;

    public final FullscreenActivityDetector holder;

    public final Activity activity;

    public ActivityInvoker(
            FullscreenActivityDetector holder,
            Activity activity,
            int type
    ) {
        this.type = type;
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Only type 0 selects the pause message; every other value falls through to the resumed
        // message.
        switch (this.type) {
            case 0:
                return (Object) FullscreenActivityDetector.pauseMessage(this.holder, this.activity);
            default:
                return (Object) FullscreenActivityDetector.resumedMessage(this.holder, this.activity);
        }
    }
}

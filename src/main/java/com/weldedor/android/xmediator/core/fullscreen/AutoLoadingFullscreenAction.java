/*
 * Packs one of two static AutoLoadingFullscreen calls on a captured instance into a Function0 that
 * runs later. Index 0 calls startLoading and any other index calls resumeLoadingIfActive; invoke
 * returns the call's result unchanged.
 */
package com.weldedor.android.xmediator.core.fullscreen;

import kotlin.jvm.functions.Function0;

public final class AutoLoadingFullscreenAction implements Function0<Object> {
    public final int action;
    public final AutoLoadingFullscreen fullscreen;

    public AutoLoadingFullscreenAction(AutoLoadingFullscreen autoLoadingFullscreen, int i) {
        this.action = i;
        this.fullscreen = autoLoadingFullscreen;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return AutoLoadingFullscreen.startLoading(this.fullscreen);
            default:
                return AutoLoadingFullscreen.resumeLoadingIfActive(this.fullscreen);
        }
    }
}

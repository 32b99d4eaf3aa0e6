/*
 * Defers one of two static AutoLoadingFullscreen calls that take both the captured instance and a
 * placement id. Index 0 calls loadFailedIgnoredMessage and other values call loadedIgnoredMessage.
 */
package com.weldedor.android.xmediator.core.fullscreen;

import kotlin.jvm.functions.Function0;

public final class AutoLoadingFullscreenSupplier implements Function0<Object> {
    public final int action;
    public final AutoLoadingFullscreen fullscreen;
    /**
     * Captured at construction; invoke always uses this value, whatever placement the instance
     * handles by the time it runs.
     */
    public final String placementId;

    public AutoLoadingFullscreenSupplier(AutoLoadingFullscreen autoLoadingFullscreen, String str, int i) {
        this.action = i;
        this.fullscreen = autoLoadingFullscreen;
        this.placementId = str;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return AutoLoadingFullscreen.loadFailedIgnoredMessage(this.fullscreen, this.placementId);
            default:
                return AutoLoadingFullscreen.loadedIgnoredMessage(this.fullscreen, this.placementId);
        }
    }
}

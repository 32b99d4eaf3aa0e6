/*
 * Adapts one of four AdRepositoryInspectorScreen callbacks to the Kotlin Function1 interface, so
 * one class can serve as the load, show, details and clear handlers. The index fixed at
 * construction picks the static screen method that invoke forwards to, passing the stored screen
 * and the argument cast to ConfigInfo.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view;

import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.ConfigInfo;

import kotlin.jvm.functions.Function1;

public final class AdRepositoryInspectorScreenHandler implements Function1 {
    public final int index;
    public final AdRepositoryInspectorScreen screen;

    public AdRepositoryInspectorScreenHandler(AdRepositoryInspectorScreen adRepositoryInspectorScreen, int i) {
        this.index = i;
        this.screen = adRepositoryInspectorScreen;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                return AdRepositoryInspectorScreen.onLoadAd(this.screen, (ConfigInfo) obj);
            case 1:
                return AdRepositoryInspectorScreen.onShowAd(this.screen, (ConfigInfo) obj);
            case 2:
                return AdRepositoryInspectorScreen.onShowDetails(this.screen, (ConfigInfo) obj);
            // Any index other than 0, 1 or 2 falls through to the clear handler, so index 3 and
            // index 7 both clear.
            default:
                return AdRepositoryInspectorScreen.onClearAd(this.screen, (ConfigInfo) obj);
        }
    }
}

package com.weldedor.android.xmediator.core.debuggingsuite.report.view;

import com.weldedor.android.xmediator.core.debuggingsuite.report.presentation.AppInfoUI;

import kotlin.jvm.functions.Function0;

/**
 * Lazily supplies one of three values depending on kind. Zero gives the report content and one
 * gives the share content, both taken from an IntegrationReportActivity target. Any other kind
 * builds a one-line summary from an AppInfoUI target. Each branch casts target, so its type must
 * match kind.
 */
public final class IntegrationReportSupplier implements Function0 {
    // Selects which value this shared supplier produces.
    public final int kind;
    public final Object target;

    public IntegrationReportSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                return IntegrationReportActivity.provideReportContent((IntegrationReportActivity) obj);
            case 1:
                return IntegrationReportActivity.provideShareContent((IntegrationReportActivity) obj);
            default:
                AppInfoUI appInfoUI = (AppInfoUI) obj;
                String appKey = appInfoUI.getAppKey();
                String sdkVersion = appInfoUI.getSdkVersion();
                String appVersion = appInfoUI.getAppVersion();
                String bundleId = appInfoUI.getBundleId();
                // For example, appKey k, SDK version x, app version y and bundle ID b yield the
                // text App info -> appKey: k, SDK Version: x, App Version: y, Bundle ID: b. A null
                // getter result shows up as null.
                return "App info -> appKey: " + appKey + ", SDK Version: " + sdkVersion + ", App Version: " + appVersion + ", Bundle ID: " + bundleId;
        }
    }
}

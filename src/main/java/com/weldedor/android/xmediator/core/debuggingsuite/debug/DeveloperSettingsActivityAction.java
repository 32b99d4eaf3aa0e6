/*
 * Turns one of five DeveloperSettingsScreen operations on an Activity into a Kotlin Function0, so
 * the activity is bound now and the action runs later. The index selects restarting the activity,
 * opening app settings, the country code dialog or the test device dialog, and by default closes
 * the activity.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

public final class DeveloperSettingsActivityAction implements Function0 {
    public final Activity activity;
    public final int index;

    public DeveloperSettingsActivityAction(Activity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return DeveloperSettingsScreen.restartActivity(this.activity);
            case 1:
                return DeveloperSettingsScreen.openAppSettings(this.activity);
            case 2:
                return DeveloperSettingsScreen.showCountryCodeDialog(this.activity);
            case 3:
                return DeveloperSettingsScreen.showTestDeviceDialog(this.activity);
            // Covers index 4 and every value not matched above.
            default:
                return DeveloperSettingsScreen.closeActivity(this.activity);
        }
    }
}

/*
 * Binds a DeveloperSettingsScreen to one of twelve of its click handlers as a Kotlin Function0, so
 * each button or row can hold a small object that runs its handler later. The index, set once at
 * construction, maps in order to the handlers from fake country code (0) through close (10), and
 * any other value goes to the back handler.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import kotlin.jvm.functions.Function0;

public final class DeveloperSettingsScreenAction implements Function0 {
    public final int index;
    /**
     * Screen instance passed as the only argument to the chosen static handler on every invoke.
     */
    public final DeveloperSettingsScreen screen;

    public DeveloperSettingsScreenAction(DeveloperSettingsScreen developerSettingsScreen, int i) {
        this.index = i;
        this.screen = developerSettingsScreen;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return DeveloperSettingsScreen.onFakeCountryCodeClick(this.screen);
            case 1:
                return DeveloperSettingsScreen.onTestDeviceClick(this.screen);
            case 2:
                return DeveloperSettingsScreen.onResetClick(this.screen);
            case 3:
                return DeveloperSettingsScreen.onRestartClick(this.screen);
            case 4:
                return DeveloperSettingsScreen.onLoggingClick(this.screen);
            case 5:
                return DeveloperSettingsScreen.onTestingToolsClick(this.screen);
            case 6:
                return DeveloperSettingsScreen.onClearCacheClick(this.screen);
            case 7:
                return DeveloperSettingsScreen.onCopyClick(this.screen);
            case 8:
                return DeveloperSettingsScreen.onNetworkLogsClick(this.screen);
            case 9:
                return DeveloperSettingsScreen.onSaveClick(this.screen);
            case 10:
                return DeveloperSettingsScreen.onCloseClick(this.screen);
            // There is no bounds check, so a value of 12 or -1 also triggers back instead of
            // raising an error.
            default:
                return DeveloperSettingsScreen.onBackClick(this.screen);
        }
    }
}

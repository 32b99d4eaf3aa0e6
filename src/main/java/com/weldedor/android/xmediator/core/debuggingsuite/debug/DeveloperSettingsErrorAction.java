/*
 * Produces a description of an exception for one of ten developer settings failures, as a Kotlin
 * Function0, so the describe call runs only when invoke is called. The index picks the
 * DeveloperSettingsHelper method, from country code errors through cache errors, and the stored
 * exception is passed to it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import kotlin.jvm.functions.Function0;

public final class DeveloperSettingsErrorAction implements Function0 {
    public final int index;
    /**
     * Exception given at construction and passed unchanged to whichever describe method the index
     * selects.
     */
    public final Exception t;

    public DeveloperSettingsErrorAction(int i, Exception exc) {
        this.index = i;
        this.t = exc;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return DeveloperSettingsHelper.describeCountryCodeError(this.t);
            case 1:
                return DeveloperSettingsHelper.describeTestDeviceError(this.t);
            case 2:
                return DeveloperSettingsHelper.describeSettingsReadError(this.t);
            case 3:
                return DeveloperSettingsHelper.describeSettingsWriteError(this.t);
            case 4:
                return DeveloperSettingsHelper.describeClearError(this.t);
            case 5:
                return DeveloperSettingsHelper.describeResetError(this.t);
            case 6:
                return DeveloperSettingsHelper.describeRestartError(this.t);
            case 7:
                return DeveloperSettingsHelper.describeTestingToolError(this.t);
            case 8:
                return DeveloperSettingsHelper.describeLoggingError(this.t);
            // Index 9 and any unmatched value are described as a cache error.
            default:
                return DeveloperSettingsHelper.describeCacheError(this.t);
        }
    }
}

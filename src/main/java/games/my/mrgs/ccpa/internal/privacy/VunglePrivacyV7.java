package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Vungle from version 7 on (package com.vungle.ads): VunglePrivacySettings.setCCPAStatus(optIn),
 * called by name since the SDK is not part of this build.
 */
class VunglePrivacyV7 extends PrivacyLibrary {

    private static final String LIBRARY_CLASS = "com.vungle.ads.VunglePrivacySettings";

    public VunglePrivacyV7(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            SdkCalls.callStatic(LIBRARY_CLASS, "setCCPAStatus", new Class<?>[] { boolean.class }, true);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            SdkCalls.callStatic(LIBRARY_CLASS, "setCCPAStatus", new Class<?>[] { boolean.class }, false);
            logSuccessCall(false);
        } catch (Throwable e) {
            logFailedCall(false, e);
        }
    }

    @NonNull
    @Override
    public String getLibraryName() {
        return LIBRARY_CLASS;
    }
}

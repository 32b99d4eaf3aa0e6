/*
 * Unlike most sibling classes, this one calls the AppsFlyer SDK directly through the compiled-in
 * AppsFlyerLib class rather than by name.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;

class AppsFlyerPrivacy extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.appsflyer.AppsFlyerLib";

    public AppsFlyerPrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {}

    @Override
    public void preventShareData() {
        try {
            // Applies the sharing filter to all partners on the AppsFlyerLib instance. Any
            // exception, or a linkage error if the class is absent at runtime, is caught and
            // logged as a failed prevent call.
            AppsFlyerLib.getInstance().setSharingFilterForAllPartners();
            logSuccessCall(false);
        } catch (Throwable e) {
            logFailedCall(false, e);
        }
    }

    @Override
    public @NonNull
    String getLibraryName() {
        return LIBRARY_CLASS;
    }
}

package games.my.mrgs.ccpa.internal.privacy;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

/**
 * Passes the US privacy string straight to the Fyber SDK.
 */
class FyberPrivacy extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.fyber.inneractive.sdk.external.InneractiveAdManager";

    public FyberPrivacy(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void allowShareData() {
        try {
            // "1YN-" for allow and "1YY-" for prevent, the same values used by the other
            // string-based adapters.
            InneractiveAdManager.setUSPrivacyString("1YN-");
            logSuccessCall(true);
        } catch (Throwable e) {
            // Failures are logged and swallowed.
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            InneractiveAdManager.setUSPrivacyString("1YY-");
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

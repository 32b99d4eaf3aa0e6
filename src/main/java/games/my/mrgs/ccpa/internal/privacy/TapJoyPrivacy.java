package games.my.mrgs.ccpa.internal.privacy;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tapjoy.Tapjoy;

/**
 * Sets the US privacy string through the Tapjoy privacy policy object.
 */
class TapJoyPrivacy extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.tapjoy.Tapjoy";

    public TapJoyPrivacy(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void allowShareData() {
        try {
            // "1YN-" allows sharing; prevent passes "1YY-".
            Tapjoy.getPrivacyPolicy().setUSPrivacy("1YN-");
            logSuccessCall(true);
        } catch (Throwable e) {
            // Errors are logged and never rethrown.
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            Tapjoy.getPrivacyPolicy().setUSPrivacy("1YY-");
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

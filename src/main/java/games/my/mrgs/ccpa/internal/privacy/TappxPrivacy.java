package games.my.mrgs.ccpa.internal.privacy;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tappx.sdk.android.Tappx;

/**
 * Sets the US privacy string through the Tappx privacy manager obtained for this activity.
 */
public class TappxPrivacy extends BasePrivacy {

    private static final String LIBRARY_CLASS = "com.tappx.sdk.android.Tappx";

    public TappxPrivacy(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void allowShareData() {
        try {
            // Allow passes "1YN-"; prevent passes "1YY-".
            Tappx.getPrivacyManager(activity).setUSPrivacy("1YN-");
            logSuccessCall(true);
        } catch (Throwable e) {
            // Failures are logged; the caller is never told.
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            Tappx.getPrivacyManager(activity).setUSPrivacy("1YY-");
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

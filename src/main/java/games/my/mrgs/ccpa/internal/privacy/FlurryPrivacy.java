package games.my.mrgs.ccpa.internal.privacy;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.flurry.android.FlurryAgent;

/**
 * Flurry takes a data-sale opt-out flag, so its value is the inverse of allow.
 */
class FlurryPrivacy extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.flurry.android.FlurryAgent";

    public FlurryPrivacy(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void allowShareData() {
        try {
            // Allowing sharing clears the opt-out.
            FlurryAgent.setDataSaleOptOut(false);
            logSuccessCall(true);
        } catch (Throwable e) {
            // Any Throwable is logged and not rethrown.
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            FlurryAgent.setDataSaleOptOut(true);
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

/*
 * Sets Flurry's data-sale opt-out flag through SdkCalls by class and method name, and logs each
 * attempt as a success or a failure.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;


class FlurryPrivacy extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.flurry.android.FlurryAgent";

    public FlurryPrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            // Allowing data sharing means the opt-out is false, while preventShareData passes
            // true. The flag's meaning is therefore the inverse of the method names.
            SdkCalls.callStatic(LIBRARY_CLASS, "setDataSaleOptOut", new Class<?>[] { boolean.class }, false);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            SdkCalls.callStatic(LIBRARY_CLASS, "setDataSaleOptOut", new Class<?>[] { boolean.class }, true);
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

/*
 * Sets myTarget's CCPA user-consent flag through SdkCalls by class and method name. Outcomes are
 * reported through the base class logging.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

class MyTargetPrivacy extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.my.target.common.MyTargetPrivacy";

    public MyTargetPrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            // Here true means consent is given, which is the opposite polarity to the do-not-sell
            // and opt-out flags in the AppLovin and Flurry classes. So allow passes true and
            // prevent passes false.
            SdkCalls.callStatic(LIBRARY_CLASS, "setCcpaUserConsent", new Class<?>[] { boolean.class }, true);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            SdkCalls.callStatic(LIBRARY_CLASS, "setCcpaUserConsent", new Class<?>[] { boolean.class }, false);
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

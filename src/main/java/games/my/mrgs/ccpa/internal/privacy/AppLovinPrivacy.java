/*
 * Forwards the user's data-sale choice to AppLovin's privacy settings through SdkCalls, naming the
 * class and method as strings. Each attempt is reported through the base class's success or
 * failure logging.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;


class AppLovinPrivacy extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.applovin.sdk.AppLovinPrivacySettings";

    public AppLovinPrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            // Allowing sharing passes false to setDoNotSell, along with the context. The
            // parameter-type array must list boolean and then Context, the same order as the
            // arguments.
            SdkCalls.callStatic(LIBRARY_CLASS, "setDoNotSell", new Class<?>[] { boolean.class, Context.class }, false, context);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            SdkCalls.callStatic(LIBRARY_CLASS, "setDoNotSell", new Class<?>[] { boolean.class, Context.class }, true, context);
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

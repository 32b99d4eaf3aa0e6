/*
 * Passes a US privacy string to Fyber's InneractiveAdManager through SdkCalls, choosing between
 * the base class's OPT_IN and OPT_OUT constants.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;


class FyberPrivacy extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.fyber.inneractive.sdk.external.InneractiveAdManager";

    public FyberPrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            // The method is looked up with a single String parameter type. If it cannot be found
            // or invoked, the Throwable is caught and logged as a failed allow call rather than
            // thrown to the caller.
            SdkCalls.callStatic(LIBRARY_CLASS, "setUSPrivacyString", new Class<?>[] { String.class }, OPT_IN);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            SdkCalls.callStatic(LIBRARY_CLASS, "setUSPrivacyString", new Class<?>[] { String.class }, OPT_OUT);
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

/*
 * Hands a US privacy value to Tapjoy in two steps through SdkCalls. It first fetches the privacy
 * policy object statically, then calls setUSPrivacy on it with the base class's OPT_IN or OPT_OUT.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;


class TapJoyPrivacy extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.tapjoy.Tapjoy";

    public TapJoyPrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            setUSPrivacy(OPT_IN);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            setUSPrivacy(OPT_OUT);
            logSuccessCall(false);
        } catch (Throwable e) {
            logFailedCall(false, e);
        }
    }

    /** Tapjoy.getPrivacyPolicy().setUSPrivacy(value), by name. */
    private void setUSPrivacy(String value) throws Throwable {
        // The empty parameter-type array selects the no-argument getPrivacyPolicy. The object it
        // returns is the target of the next call, so the two steps must run in this order.
        Object policy = SdkCalls.callStatic(LIBRARY_CLASS, "getPrivacyPolicy", new Class<?>[0]);
        SdkCalls.call(policy, "setUSPrivacy", new Class<?>[] { String.class }, value);
    }

    @Override
    public @NonNull
    String getLibraryName() {
        return LIBRARY_CLASS;
    }
}

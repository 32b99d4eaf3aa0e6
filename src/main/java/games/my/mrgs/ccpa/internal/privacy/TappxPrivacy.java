/*
 * Works like the Tapjoy class, except the privacy object comes from Tappx.getPrivacyManager, which
 * needs the context. setUSPrivacy is then called on that manager with the base class's OPT_IN or
 * OPT_OUT.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;


public class TappxPrivacy extends BasePrivacy {

    private static final String LIBRARY_CLASS = "com.tappx.sdk.android.Tappx";

    public TappxPrivacy(@NonNull Context context) {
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

    /** Tappx.getPrivacyManager(context).setUSPrivacy(value), by name. */
    private void setUSPrivacy(String value) throws Throwable {
        // The manager is fetched again on every call rather than cached, so each allow or prevent
        // call resolves it anew. If either step throws, the calling public method logs a failure
        // instead of propagating it.
        Object manager = SdkCalls.callStatic(LIBRARY_CLASS, "getPrivacyManager", new Class<?>[] { Context.class }, context);
        SdkCalls.call(manager, "setUSPrivacy", new Class<?>[] { String.class }, value);
    }

    @Override
    public @NonNull
    String getLibraryName() {
        return LIBRARY_CLASS;
    }
}

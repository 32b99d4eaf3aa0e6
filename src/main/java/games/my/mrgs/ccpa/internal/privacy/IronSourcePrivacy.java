/*
 * Reports the data-sale choice to IronSource as a metadata key and value through SdkCalls, always
 * under the do_not_sell key.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;


class IronSourcePrivacy extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.ironsource.mediationsdk.IronSource";

    /**
     * Allow and prevent both use this one key, so the two calls differ only in the value they
     * write.
     */
    private static final String DO_NOT_SELL = "do_not_sell";

    public IronSourcePrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            // The key and the value are both passed as strings, matching the two String parameter
            // types. Allowing sharing sets "false" and preventing it sets "true".
            SdkCalls.callStatic(LIBRARY_CLASS, "setMetaData", new Class<?>[] { String.class, String.class }, DO_NOT_SELL, "false");
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            SdkCalls.callStatic(LIBRARY_CLASS, "setMetaData", new Class<?>[] { String.class, String.class }, DO_NOT_SELL, "true");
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

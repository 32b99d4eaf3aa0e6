/*
 * Sets the Facebook SDK's data processing options directly. Allowing sharing passes an empty
 * option list with zeros, and preventing it passes the LDU option with two fixed numeric
 * arguments. Any throwable from the SDK is caught and logged, so neither call throws to its
 * caller.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.FacebookSdk;

class FacebookPrivacy extends PrivacyLibrary {

    private static final String LIBRARY_CLASS = "com.facebook.FacebookSdk";

    public FacebookPrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            String[] options = new String[0];
            FacebookSdk.setDataProcessingOptions(options, 0, 0);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            FacebookSdk.setDataProcessingOptions(new String[] { "LDU" }, 1, 1000);
            logSuccessCall(false);
        } catch (Throwable e) {
            logFailedCall(false, e);
        }
    }

    @NonNull
    @Override
    public String getLibraryName() {
        return LIBRARY_CLASS;
    }
}

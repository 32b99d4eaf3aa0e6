package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Bigo Ads: BigoAdSdk.setUserConsent(context, ConsentOptions.CCPA, consent), called by name since
 * the SDK is not part of this build.
 */
class BigoAdPrivacy extends PrivacyLibrary {

    private static final String LIBRARY_CLASS = "sg.bigo.ads.BigoAdSdk";
    private static final String CONSENT_OPTIONS = "sg.bigo.ads.ConsentOptions";

    public BigoAdPrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            setUserConsent(true);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            setUserConsent(false);
            logSuccessCall(false);
        } catch (Throwable e) {
            logFailedCall(false, e);
        }
    }

    private void setUserConsent(boolean consent) throws Throwable {
        Object option = SdkCalls.enumValue(CONSENT_OPTIONS, "CCPA");
        SdkCalls.callStatic(LIBRARY_CLASS, "setUserConsent",
                new Class<?>[] { Context.class, Class.forName(CONSENT_OPTIONS), boolean.class }, context, option, consent);
    }

    @NonNull
    @Override
    public String getLibraryName() {
        return LIBRARY_CLASS;
    }
}

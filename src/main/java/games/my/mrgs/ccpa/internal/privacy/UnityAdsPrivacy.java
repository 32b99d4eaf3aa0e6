/*
 * Sets Unity Ads' privacy.consent metadata by building a MetaData object, setting the key and
 * committing it, using SdkCalls with class and method names as strings. Allow passes true and
 * prevent passes false into the same helper.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;


class UnityAdsPrivacy extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.unity3d.ads.metadata.MetaData";

    private static final String UNITY_PRIVACY_CONSENT = "privacy.consent";

    public UnityAdsPrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            setConsent(true);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }


    @Override
    public void preventShareData() {
        try {
            setConsent(false);
            logSuccessCall(false);
        } catch (Throwable e) {
            logFailedCall(false, e);
        }
    }

    /**
     * new MetaData(context).set("privacy.consent", consent), then commit(), by name. Without commit
     * the value is not applied; a new MetaData object is built on each call.
     */
    private void setConsent(boolean consent) throws Throwable {
        Object metaData = SdkCalls.construct(LIBRARY_CLASS, new Class<?>[] { Context.class }, context);
        // The set method is looked up with a String key and an Object value, so the boolean
        // consent is boxed to Boolean when passed.
        SdkCalls.call(metaData, "set", new Class<?>[] { String.class, Object.class }, UNITY_PRIVACY_CONSENT, consent);
        // The empty parameter-type array selects the no-argument commit. It runs last, on the same
        // MetaData object that received the value.
        SdkCalls.call(metaData, "commit", new Class<?>[0]);
    }

    @Override
    public @NonNull
    String getLibraryName() {
        return LIBRARY_CLASS;
    }
}

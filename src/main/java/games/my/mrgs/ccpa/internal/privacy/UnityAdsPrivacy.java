package games.my.mrgs.ccpa.internal.privacy;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.unity3d.ads.metadata.MetaData;

/**
 * Writes Unity Ads privacy consent as metadata, with the MetaData class doubling as the presence
 * check.
 */
class UnityAdsPrivacy extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.unity3d.ads.metadata.MetaData";

    /**
     * A consent flag, so true maps directly to allow with no inversion.
     */
    private static final String UNITY_PRIVACY_CONSENT = "privacy.consent";

    public UnityAdsPrivacy(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void allowShareData() {
        try {
            MetaData privacyMetaData = new MetaData(activity);
            privacyMetaData.set(UNITY_PRIVACY_CONSENT, true);
            // Without commit the value set above is not applied; a new MetaData object is built on
            // each call.
            privacyMetaData.commit();
            logSuccessCall(true);
        } catch (Throwable e) {
            // Any Throwable is logged and swallowed.
            logFailedCall(true, e);
        }
    }


    @Override
    public void preventShareData() {
        try {
            MetaData privacyMetaData = new MetaData(activity);
            privacyMetaData.set(UNITY_PRIVACY_CONSENT, false);
            privacyMetaData.commit();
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

package games.my.mrgs.ccpa.internal.privacy;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.CCPA;

/**
 * Same consent calls as the reflective variant, but linked directly against the lowercase
 * privacy.model package.
 */
class ChartboostPrivacyV9 extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.chartboost.sdk.Chartboost";

    public ChartboostPrivacyV9(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void allowShareData() {

        try {
            // OPT_IN_SALE means sharing is allowed; preventShareData passes OPT_OUT_SALE.
            CCPA ccpa = new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE);
            // The consent object is handed to Chartboost together with the activity as context.
            Chartboost.addDataUseConsent(activity, ccpa);

            logSuccessCall(true);
        } catch (Throwable e) {
            // Linkage errors from a missing SDK are caught here as Throwable.
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            CCPA ccpa = new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE);
            Chartboost.addDataUseConsent(activity, ccpa);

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

/*
 * Records a CCPA sale opt-in or opt-out with Chartboost by building a CCPA consent object and
 * handing it to Chartboost.addDataUseConsent, using SdkCalls with class names as strings. Both
 * public methods go through addDataUseConsent and differ only in the enum constant name they pass.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;


/**
 * Same consent calls as the reflective variant, but made against the lowercase privacy.model
 * package.
 */
class ChartboostPrivacyV9 extends BasePrivacy {
    private static final String LIBRARY_CLASS = "com.chartboost.sdk.Chartboost";
    private static final String CCPA_CLASS = "com.chartboost.sdk.privacy.model.CCPA";
    private static final String CONSENT_ENUM = "com.chartboost.sdk.privacy.model.CCPA$CCPA_CONSENT";
    private static final String DATA_USE_CONSENT_CLASS = "com.chartboost.sdk.privacy.model.DataUseConsent";

    public ChartboostPrivacyV9(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {

        try {
            addDataUseConsent("OPT_IN_SALE");

            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            addDataUseConsent("OPT_OUT_SALE");

            logSuccessCall(false);
        } catch (Throwable e) {
            logFailedCall(false, e);
        }
    }

    /**
     * Chartboost.addDataUseConsent(context, new CCPA(CCPA.CCPA_CONSENT.consent)), by name since the
     * SDK is not part of this build.
     */
    private void addDataUseConsent(String consent) throws Throwable {
        // The constructor is looked up with the consent enum class as its only parameter type. The
        // argument is the enum constant named by consent, for example "OPT_OUT_SALE" from
        // preventShareData. If Class.forName cannot find a class, the ClassNotFoundException
        // reaches the caller's catch and nothing is recorded.
        Object ccpa = SdkCalls.construct(CCPA_CLASS, new Class<?>[] { Class.forName(CONSENT_ENUM) },
                SdkCalls.enumValue(CONSENT_ENUM, consent));
        // The method is looked up with Context and DataUseConsent as its parameter types, but the
        // CCPA instance built above is what gets passed.
        SdkCalls.callStatic(LIBRARY_CLASS, "addDataUseConsent",
                new Class<?>[] { Context.class, Class.forName(DATA_USE_CONSENT_CLASS) }, context, ccpa);
    }

    @Override
    public @NonNull
    String getLibraryName() {
        return LIBRARY_CLASS;
    }
}

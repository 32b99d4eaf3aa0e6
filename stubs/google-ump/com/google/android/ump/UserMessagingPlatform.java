/*
 * Stand-in for Google's User Messaging Platform (not served by the registry). The consent form is
 * a plain dialog with "Consent" and "Do not consent"; the answer is stored the way the real
 * platform stores it, as IAB TCF strings in the default shared preferences (all ten purposes
 * granted or all refused).
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public final class UserMessagingPlatform {
    private static Info info;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (info == null) {
            info = new Info(context.getApplicationContext());
        }
        return info;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Info consent = (Info) getConsentInformation(activity);
        if (consent.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        showForm(activity, consent, listener);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Info consent = (Info) getConsentInformation(activity);
        if (consent.getPrivacyOptionsRequirementStatus() != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required."));
            return;
        }
        showForm(activity, consent, listener);
    }

    private static void showForm(Activity activity, Info consent, ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy choices")
                .setMessage("We and our partners use your data to personalise ads and measure how the game is used.")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> {
                    consent.answer(true);
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (dialog, which) -> {
                    consent.answer(false);
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }

    static final class Info implements ConsentInformation {
        private final SharedPreferences preferences;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int status = ConsentStatus.UNKNOWN;

        Info(Context context) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            if (status == ConsentStatus.UNKNOWN) {
                return PrivacyOptionsRequirementStatus.UNKNOWN;
            }
            return status == ConsentStatus.OBTAINED ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        @Override
        public boolean canRequestAds() {
            return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            if (params.tagForUnderAgeOfConsent) {
                status = ConsentStatus.NOT_REQUIRED;
            } else {
                status = preferences.contains("IABTCF_PurposeConsents") ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
            }
            handler.post(onSuccess::onConsentInfoUpdateSuccess);
        }

        void answer(boolean consent) {
            String purposes = consent ? "1111111111" : "0000000000";
            preferences.edit()
                    .putInt("IABTCF_gdprApplies", 1)
                    .putString("IABTCF_PurposeConsents", purposes)
                    .putString("IABTCF_PurposeLegitimateInterests", purposes)
                    .apply();
            status = ConsentStatus.OBTAINED;
        }

        @Override
        public void reset() {
            preferences.edit()
                    .remove("IABTCF_gdprApplies")
                    .remove("IABTCF_PurposeConsents")
                    .remove("IABTCF_PurposeLegitimateInterests")
                    .apply();
            status = ConsentStatus.UNKNOWN;
        }
    }
}

package games.my.mrgs.ump;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.ump.internal.UmpSetupParamsBuilder;

/**
 * Read-only setup values for the consent flow. Instances are obtained through newBuilder() and
 * Builder.build(), not constructed directly.
 */
@Keep
public abstract class MRGSUmpSetupParams {

    /**
     * Firebase consent setting
     * @return True if Firebase consent setting is enabled, false otherwise
     */
    public abstract boolean isFirebaseConsentSettingEnabled();

    /**
     * Firebase initialization
     * @return True if Firebase initialization is enabled, false otherwise
     */
    public abstract boolean isFirebaseInitializationEnabled();

    /**
     * If enabled, SDK will check user's country before initialization
     * @return True if country check is enabled, false otherwise
     */
    public abstract boolean isCheckCountryBeforeInitEnabled();

    /**
     * Sync id (optional)
     * @return Consent sync id
     */
    @Nullable
    public abstract String getConsentSyncId();

    /**
     * @return Tag of under-age of consent user
     */
    public abstract boolean isTagForUnderAgeOfConsent();

    /**
     * @return Consent debug settings, may be null
     */
    @Nullable
    public abstract MRGSUmpConsentDebugSettings getConsentDebugSettings();

    /**
     * @return Consent initialization timeout
     */
    public abstract int getInitTimeout();

    /**
     * Returns a new builder on every call, so separate setups never share builder state.
     */
    @NonNull
    public static Builder newBuilder() {
        return new UmpSetupParamsBuilder();
    }

    /**
     * Each setter returns the builder so calls can be chained. Setters left uncalled keep whatever
     * defaults UmpSetupParamsBuilder starts with.
     */
    @Keep
    public static abstract class Builder {

        /**
         * Allows to enable Firebase initialization
         * @param enableFirebaseInitialization Set to true to enable Firebase initialization
         * @return Builder instance
         */
        @NonNull
        public abstract Builder enableFirebaseInitialization(boolean enableFirebaseInitialization);

        /**
         * Allows to enable Firebase setting consent in consent flow
         * @param enableFirebaseConsentSetting Set to true to enable Firebase consent setting
         * @return Builder instance
         */
        @NonNull
        public abstract Builder enableFirebaseConsentSetting(boolean enableFirebaseConsentSetting);

        /**
         * If enabled, SDK will check user's country before initialization
         * @param setCheckCountryBeforeInitEnabled Enable country check before init
         * @return Builder instance
         */
        @NonNull
        public abstract Builder setCheckCountryBeforeInit(boolean setCheckCountryBeforeInitEnabled);

        /**
         * Allows to set consent debug settings
         * @param mrgsUmpConsentDebugSettings Consent debug settings
         * @return Builder instance
         */
        @NonNull
        public abstract Builder setConsentDebugSettings(@Nullable MRGSUmpConsentDebugSettings mrgsUmpConsentDebugSettings);

        /**
         * Set sync id (optional)
         * @param consentSyncId Consent sync id
         * @return Builder instance
         */
        @NonNull
        public abstract Builder setConsentSyncId(@NonNull String consentSyncId);

        /**
         * Tags the user as under the age of consent
         * @param tagForUnderAgeOfConsent Set to true to tag the user as under the age of consent
         * @return Builder instance
         */
        @NonNull
        public abstract Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent);

        /**
         * Set consent initialization timeout
         * @param initTimeout Timeout for consent initialization
         * @return Builder instance
         */
        @NonNull
        public abstract Builder setInitTimeout(int initTimeout);

        /**
         * Creates the params from the values set so far. Calling it again after more setters gives
         * params reflecting those later values.
         */
        @NonNull
        public abstract MRGSUmpSetupParams build();
    }
}

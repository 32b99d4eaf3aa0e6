package games.my.mrgs.privacy;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.privacy.internal.PrivacyConfigBuilder;

/**
 * Configuration of the privacy flow.
 */
@Keep
public abstract class MRGSPrivacyConfig {

    /**
     * Returns the configured project identifier.
     *
     * @return project identifier.
     */
    @NonNull
    public abstract String getProjectId();

    /**
     * Returns the configured project secret.
     *
     * @return project secret.
     */
    @NonNull
    public abstract String getProjectSecret();

    /**
     * Returns the platform this configuration targets.
     *
     * @return configured platform.
     */
    @NonNull
    public abstract MRGSPlatform getPlatform();

    /**
     * Returns the preferred language tag.
     *
     * @return preferred language tag or {@code null}.
     */
    @Nullable
    public abstract String getLanguage();

    /**
     * Returns the registered alert presenter.
     *
     * @return alert presenter instance or {@code null}.
     */
    @Nullable
    public abstract MRGSPrivacyAlertPresenter getAlertPresenter();

    /**
     * Returns the CMP section.
     *
     * @return CMP configuration section.
     */
    @NonNull
    public abstract CmpSection getCmp();

    /**
     * Returns the GDPR section.
     *
     * @return GDPR configuration section.
     */
    @NonNull
    public abstract GdprSection getGdpr();

    /**
     * Returns the ATT section.
     *
     * @return ATT configuration section.
     */
    @NonNull
    public abstract AttSection getAtt();

    /**
     * Returns the COPPA section.
     *
     * @return COPPA configuration section.
     */
    @NonNull
    public abstract CoppaSection getCoppa();

    /**
     * Returns the age gate section.
     *
     * @return age gate configuration section.
     */
    @NonNull
    public abstract AgeGateSection getAgeGate();

    /**
     * Returns the remote configuration section.
     *
     * @return remote configuration section.
     */
    @NonNull
    public abstract RemoteConfigSection getRemoteConfig();

    /**
     * Returns the configured failure resolution.
     *
     * @return configured failure resolution.
     */
    @NonNull
    public abstract MRGSPrivacyFailureResolution getFailureResolution();

    /**
     * Creates a new {@link Builder} with the mandatory parameters.
     *
     * @param projectId to use
     * @param projectSecret to use
     * @param platform to use
     * @return builder for configuring privacy behavior.
     */
    @NonNull
    public static Builder newBuilder(@NonNull String projectId, @NonNull String projectSecret, @NonNull MRGSPlatform platform) {
        // Always returns a PrivacyConfigBuilder. These three values are the only mandatory
        // settings; everything else goes through the builder.
        return new PrivacyConfigBuilder(projectId, projectSecret, platform);
    }

    /**
     * Base contract describing whether a privacy section is enabled.
     */
    @Keep
    public static abstract class Section {

        /**
         * @return {@code true} if the section is enabled.
         */
        @Nullable
        public abstract Boolean isEnabled();
    }

    /**
     * Configuration for Consent Management Platform (CMP) usage.
     */
    @Keep
    public static abstract class CmpSection extends Section {

        /**
         * @return CMP timing configuration.
         */
        @NonNull
        public abstract MRGSPrivacyCmpTiming getTiming();

        /**
         * @return requested CMP engine selection.
         */
        @NonNull
        public abstract MRGSPrivacyCmpEngineSelection getEngine();

        /**
         * @return whether to sync with Firebase.
         */
        @Nullable
        public abstract Boolean getSyncWithFirebase();

        /**
         * @return timeout in seconds for CMP initialization if supplied.
         */
        @Nullable
        public abstract Integer getInitTimeoutSeconds();

        /**
         * @return configuration for Didomi integration.
         */
        @NonNull
        public abstract DidomiSection getDidomi();

        /**
         * @return configuration for Google UMP integration.
         */
        @NonNull
        public abstract UmpSection getUmp();

        /**
         * Builder for {@link CmpSection} configuration.
         */
        @Keep
        public static abstract class Builder {

            /**
             * Takes a boxed Boolean, so null leaves the flag unset rather than false.
             */
            @NonNull
            public abstract Builder setEnabled(@Nullable Boolean enabled);

            @NonNull
            public abstract Builder setTiming(@NonNull MRGSPrivacyCmpTiming timing);

            @NonNull
            public abstract Builder setEngine(@NonNull MRGSPrivacyCmpEngineSelection engine);

            /**
             * Null leaves Firebase sync unset.
             */
            @NonNull
            public abstract Builder setSyncWithFirebase(@Nullable Boolean syncWithFirebase);

            /**
             * Whole seconds; null leaves the timeout unset.
             */
            @NonNull
            public abstract Builder setInitTimeoutSeconds(@Nullable Integer initTimeoutSeconds);

            /**
             * Returns the nested Didomi builder rather than setting a value, so settings are made
             * on that builder.
             */
            @NonNull
            public abstract DidomiSection.Builder getDidomi();

            @NonNull
            public abstract UmpSection.Builder getUmp();
        }
    }

    /**
     * Didomi-specific configuration.
     */
    @Keep
    public static abstract class DidomiSection {

        /**
         * @return Didomi notice identifier, if provided.
         */
        @Nullable
        public abstract String getNoticeId();

        /**
         * @return Didomi API key, if provided.
         */
        @Nullable
        public abstract String getApiKey();

        /**
         * @return local configuration file, if provided.
         */
        @Nullable
        public abstract String getLocalConfigurationFile();

        /**
         * Builder for {@link DidomiSection} configuration.
         */
        @Keep
        public static abstract class Builder {

            /**
             * Null clears the notice identifier.
             */
            @NonNull
            public abstract Builder setNoticeId(@Nullable String noticeId);

            @NonNull
            public abstract Builder setApiKey(@Nullable String apiKey);

            /**
             * The value is a resource name, read back through getLocalConfigurationFile().
             */
            @NonNull
            public abstract Builder setLocalConfigurationFile(@Nullable String resourceName);
        }
    }

    /**
     * Google UMP configuration.
     */
    @Keep
    public static abstract class UmpSection {

        /**
         * @return the under-age-of-consent tag, if provided.
         */
        @Nullable
        public abstract Boolean getTagForUnderAgeOfConsent();

        /**
         * Builder for {@link UmpSection} configuration.
         */
        @Keep
        public static abstract class Builder {

            /**
             * A boxed Boolean, so the tag has three states: true, false or not provided.
             */
            @NonNull
            public abstract Builder setTagForUnderAgeOfConsent(@Nullable Boolean tagForUnderAgeOfConsent);
        }
    }

    /**
     * GDPR configuration.
     */
    @Keep
    public static abstract class GdprSection extends Section {

        /**
         * Null when not provided.
         */
        @Nullable
        public abstract Boolean isEuOnly();

        @Nullable
        public abstract Boolean getWithAdvertising();

        /**
         * Held as a single Integer, while the builder takes separate colour components.
         */
        @Nullable
        public abstract Integer getBackgroundColor();

        /**
         * File name, or null when not provided; the same holds for the other file getters here.
         */
        @Nullable
        public abstract String getInitialAgreementFile();

        @Nullable
        public abstract String getPipaInitialAgreementFile();

        @Nullable
        public abstract String getAgreementUpdateFile();

        @Nullable
        public abstract String getPublisherUpdateFile();

        @Keep
        public static abstract class Builder {

            @NonNull
            public abstract Builder setEnabled(@Nullable Boolean enabled);

            @NonNull
            public abstract Builder setEuOnly(@Nullable Boolean euOnly);

            @NonNull
            public abstract Builder setWithAdvertising(@Nullable Boolean withAdvertising);

            /**
             * Integer components; no range is checked at this level.
             */
            @NonNull
            public abstract Builder setBackgroundColor(int red, int green, int blue);

            /**
             * Float components with an explicit alpha.
             */
            @NonNull
            public abstract Builder setBackgroundColor(float red, float green, float blue, float alpha);

            @NonNull
            public Builder setBackgroundColor(float red, float green, float blue) {
                // The three-float form always passes alpha 1f.
                return setBackgroundColor(red, green, blue, 1f);
            }

            @NonNull
            public abstract Builder setInitialAgreementFile(@Nullable String fileName);

            @NonNull
            public abstract Builder setPipaInitialAgreementFile(@Nullable String fileName);

            @NonNull
            public abstract Builder setAgreementUpdateFile(@Nullable String fileName);

            @NonNull
            public abstract Builder setPublisherUpdateFile(@Nullable String fileName);
        }
    }

    /**
     * ATT configuration.
     */
    @Keep
    public static abstract class AttSection extends Section {

        /**
         * The only ATT setting is the enabled flag.
         */
        @Keep
        public static abstract class Builder {

            @NonNull
            public abstract Builder setEnabled(@Nullable Boolean enabled);
        }
    }

    /**
     * COPPA configuration.
     */
    @Keep
    public static abstract class CoppaSection extends Section {

        /**
         * File name, or null when not provided; the same holds for the other COPPA file getters.
         */
        @Nullable
        public abstract String getCheckFile();

        @Nullable
        public abstract String getBirthdayFile();

        @Nullable
        public abstract String getEmailFile();

        /**
         * Null when not provided.
         */
        @Nullable
        public abstract Boolean isRestrictEnabled();

        @Nullable
        public abstract String getRestrictFile();

        @Keep
        public static abstract class Builder {

            @NonNull
            public abstract Builder setEnabled(@Nullable Boolean enabled);

            @NonNull
            public abstract Builder setCheckFile(@Nullable String checkFile);

            @NonNull
            public abstract Builder setBirthdayFile(@Nullable String birthdayFile);

            @NonNull
            public abstract Builder setEmailFile(@Nullable String emailFile);

            @NonNull
            public abstract Builder setRestrictFile(@Nullable String restrictFile);

            /**
             * Controls the restrict option whose file is set by setRestrictFile().
             */
            @NonNull
            public abstract Builder setRestrictEnabled(@Nullable Boolean restrictEnabled);
        }
    }

    /**
     * Age gate settings.
     */
    @Keep
    public static abstract class AgeGateSection extends Section {

        /**
         * Null when not provided.
         */
        @Nullable
        public abstract Integer getMinimumAgeForAppAccess();

        /**
         * A Double number of seconds, unlike the Integer seconds of the CMP init timeout.
         */
        @Nullable
        public abstract Double getRequestTimeoutSeconds();

        @Keep
        public static abstract class Builder {

            @NonNull
            public abstract Builder setEnabled(@Nullable Boolean enabled);

            @NonNull
            public abstract Builder setMinimumAgeForAppAccess(@Nullable Integer minimumAgeForAppAccess);

            @NonNull
            public abstract Builder setRequestTimeoutSeconds(@Nullable Double requestTimeoutSeconds);
        }
    }

    /**
     * Remote configuration settings.
     */
    @Keep
    public static abstract class RemoteConfigSection {

        /**
         * A primitive double, so unlike the other timeouts here it always has a value.
         */
        public abstract double getTimeoutSeconds();

        @NonNull
        public abstract MRGSPrivacyRemoteConfigRequirement getRequirement();

        @Keep
        public static abstract class Builder {

            /**
             * Takes a primitive, so the timeout cannot be set back to unset.
             */
            @NonNull
            public abstract Builder setTimeoutSeconds(double timeoutSeconds);

            /**
             * The requirement must be non-null.
             */
            @NonNull
            public abstract Builder setRequirement(@NonNull MRGSPrivacyRemoteConfigRequirement requirement);
        }
    }

    /**
     * Builder used to customize privacy flow behavior.
     */
    @Keep
    public static abstract class Builder {

        /**
         * @return the CMP section builder.
         */
        @NonNull
        public abstract CmpSection.Builder getCmp();

        /**
         * @return the GDPR section builder.
         */
        @NonNull
        public abstract GdprSection.Builder getGdpr();

        /**
         * @return the ATT section builder.
         */
        @NonNull
        public abstract AttSection.Builder getAtt();

        /**
         * @return the COPPA section builder.
         */
        @NonNull
        public abstract CoppaSection.Builder getCoppa();

        /**
         * @return the age gate section builder.
         */
        @NonNull
        public abstract AgeGateSection.Builder getAgeGate();

        /**
         * @return the remote config section builder.
         */
        @NonNull
        public abstract RemoteConfigSection.Builder getRemoteConfig();

        /**
         * Sets the preferred language tag.
         *
         * @param language preferred language tag or {@code null}.
         * @return builder instance.
         */
        @NonNull
        public abstract Builder setLanguage(@Nullable String language);

        /**
         * Sets the alert presenter.
         *
         * @param alertPresenter presenter instance or {@code null}.
         * @return builder instance.
         */
        @NonNull
        public abstract Builder setAlertPresenter(@Nullable MRGSPrivacyAlertPresenter alertPresenter);

        /**
         * Sets the failure resolution.
         *
         * @param failureResolution failure resolution.
         * @return builder instance.
         */
        @NonNull
        public abstract Builder setFailureResolution(@NonNull MRGSPrivacyFailureResolution failureResolution);

        /**
         * Builds the {@link MRGSPrivacyConfig} instance from the provided settings.
         *
         * @return config.
         */
        @NonNull
        public abstract MRGSPrivacyConfig build();
    }
}

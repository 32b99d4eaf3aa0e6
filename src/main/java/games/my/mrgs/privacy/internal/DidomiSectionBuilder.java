/*
 * Mutable builder that collects the Didomi section's API key, notice ID and local configuration
 * file name; each setter stores its value and returns the builder for chaining.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyConfig;

public final class DidomiSectionBuilder extends MRGSPrivacyConfig.DidomiSection.Builder {

    /**
     * All three fields stay null until their setter is called, and setting one twice keeps the
     * last value.
     */
    public String apiKey;
    public String noticeId;
    public String localConfigurationFile;

    @Override
    public final MRGSPrivacyConfig.DidomiSection.Builder setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    @Override
    public final MRGSPrivacyConfig.DidomiSection.Builder setLocalConfigurationFile(String localConfigurationFile) {
        this.localConfigurationFile = localConfigurationFile;
        return this;
    }

    @Override
    public final MRGSPrivacyConfig.DidomiSection.Builder setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }
}

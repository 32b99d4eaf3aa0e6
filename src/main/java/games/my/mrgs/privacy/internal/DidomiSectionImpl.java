/*
 * Immutable Didomi configuration section that returns the API key, notice ID and local
 * configuration file name exactly as passed to its constructor.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyConfig;

public final class DidomiSectionImpl extends MRGSPrivacyConfig.DidomiSection {

    public final String apiKey;
    public final String noticeId;
    public final String localConfigurationFile;

    /**
     * The constructor takes the key, then the notice ID, then the file, which differs from the
     * getter order; swapping the two trailing strings still compiles without error.
     */
    public DidomiSectionImpl(String apiKey, String noticeId, String localConfigurationFile) {
        this.apiKey = apiKey;
        this.noticeId = noticeId;
        this.localConfigurationFile = localConfigurationFile;
    }

    @Override
    public final String getApiKey() {
        return this.apiKey;
    }

    @Override
    public final String getLocalConfigurationFile() {
        return this.localConfigurationFile;
    }

    @Override
    public final String getNoticeId() {
        return this.noticeId;
    }
}

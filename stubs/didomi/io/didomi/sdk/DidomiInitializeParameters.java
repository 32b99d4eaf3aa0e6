package io.didomi.sdk;

/** What initialization needs: the API key and optional configuration and notice ids. */
public class DidomiInitializeParameters {
    private final String apiKey;
    private final String localConfigurationPath;
    private final String remoteConfigurationUrl;
    private final String providerId;
    private final boolean disableDidomiRemoteConfig;
    private final String languageCode;
    private final String noticeId;

    public DidomiInitializeParameters(String apiKey) {
        this(apiKey, null, null, null, false, null, null);
    }

    public DidomiInitializeParameters(String apiKey, String localConfigurationPath, String remoteConfigurationUrl,
                                      String providerId, boolean disableDidomiRemoteConfig, String languageCode,
                                      String noticeId) {
        this.apiKey = apiKey;
        this.localConfigurationPath = localConfigurationPath;
        this.remoteConfigurationUrl = remoteConfigurationUrl;
        this.providerId = providerId;
        this.disableDidomiRemoteConfig = disableDidomiRemoteConfig;
        this.languageCode = languageCode;
        this.noticeId = noticeId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getLocalConfigurationPath() {
        return localConfigurationPath;
    }

    public String getRemoteConfigurationUrl() {
        return remoteConfigurationUrl;
    }

    public String getProviderId() {
        return providerId;
    }

    public boolean getDisableDidomiRemoteConfig() {
        return disableDidomiRemoteConfig;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getNoticeId() {
        return noticeId;
    }
}

package games.my.mrgs.internal;

import androidx.annotation.NonNull;

/**
 * Server URL provider.
 */
public final class ServerUrls {
    public String host;
    public String apiHost;

    /**
     * Both hosts end in a slash so paths can be appended directly.
     */
    public ServerUrls() {
        this.host = "svc.example/";
        this.apiHost = "svc-api.example/";
    }

    /**
     * Creates the API base URL
     */
    public final String getApiBaseUrl() {
        return "https://" + apiHost;
    }

    /**
     * Creates the base URL
     */
    public final String getBaseUrl() {
        return "https://" + host;
    }

    /**
     * Creates compliance info URL
     */
    @NonNull
    public final String getComplianceInfoUrl(@NonNull String mrgsAppId) {
        // mrgsAppId is appended without URL encoding.
        return getBaseUrl() + "pub/projectComplianceInfo.php" + ("?appId=" + mrgsAppId);
    }
}

package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.api.HostProvider;

/**
 * Provides URL building functionality for MRGS API requests.
 */
public final class ApiUrlBuilder implements ApiConfig {
	public String hostOverride = "";

	public String defaultHost = "sdk-api.example";

	/**
	 * Builds the compliance info URL with the specified app ID.
	 *
	 * <p>The URL format is: {@code {host}pub/projectComplianceInfo.php}
	 * with appId appended as a query parameter.</p>
	 *
	 * @param appId the app identifier to include as a query parameter
	 * @return the compliance info URL as a string
	 */
	@NonNull
	public String getComplianceInfoUrl(@NonNull String appId) {
		String query = "?appId=" + appId;
		return getHttpsHost() + "pub/projectComplianceInfo.php" + query;
	}

	public String getHost() {
		if (!"".equals(hostOverride)) {
			return hostOverride;
		} else {
			String httpsHost = HostProvider.getInstance().currentHost;
			return !httpsHost.endsWith("/") ? httpsHost + "/" : httpsHost;
		}
	}

	public String getBaseUrl() {
		String baseHost;

		if (!"".equals(hostOverride)) {
			baseHost = defaultHost;
		} else {
			baseHost = HostProvider.getInstance().getApiHost();
		}

		if (baseHost.endsWith("/")) {
			baseHost = baseHost.substring(0, baseHost.length() - 1);
		}

		baseHost = "https://" + baseHost + "/";

		return baseHost;
	}

	public String getHttpsHost() {
		return "https://" + getHost();
	}

	public String buildApiUrl(@NonNull String projectId, String url) throws IllegalArgumentException {
		if (url == null) url = "";

		String baseUrl = getBaseUrl();
		// Collapse repeated slashes in the path only, the scheme of the base URL stays intact
		String path = ("api/{app_id}/" + url).replaceAll("/+", "/");

		return (baseUrl + path).replace("{app_id}", projectId);
	}
}

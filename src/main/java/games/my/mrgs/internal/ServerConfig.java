/*
 * Holds an API host and a base URL and builds https URLs from them. When the host is exactly
 * "mrgs.my.games/", the values come from HostProvider instead. The kind field only records which
 * constructor ran and is read only by toString. The no-argument constructor leaves host and
 * baseUrl null.
 */
package games.my.mrgs.internal;




import games.my.mrgs.internal.api.HostProvider;

public final class ServerConfig implements EndpointConfig {
    public final int kind;
    public String host;
    public String baseUrl;

    public ServerConfig() {
        this.kind = 0;
    }

    public ServerConfig(String host, String baseUrl) {
        this.kind = 1;
        this.host = host;
        this.baseUrl = baseUrl;
    }

    public final String getHost() {
        // Only the exact host "mrgs.my.games/" is replaced by the HostProvider region, which gets a
        // trailing slash if it lacks one.
        if (!"mrgs.my.games/".equals(this.host)) {
            return this.host;
        }
        HostProvider hostProvider = HostProvider.getInstance();
        String region = hostProvider.currentHost;
        return region.endsWith("/") ? region : region.concat("/");
    }

    public final String getBaseUrl() {
        String base = this.baseUrl;
        // The same default-host test as in getHost switches the base to HostProvider's API host.
        if ("mrgs.my.games/".equals(this.host)) {
            HostProvider hostProvider = HostProvider.getInstance();
            base = hostProvider.getApiHost();
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return new StringBuilder("https://").append(base).append("/").toString();
    }

    public final String getSecureUrl() {
        // This goes through getHost, so the default host is swapped for the HostProvider region
        // here too.
        return "https://" + getHost();
    }

    public final String buildApiUrl(String appId, String path) {
        if (path == null) {
            path = "";
        }
        // Slash runs are collapsed only in "api/{app_id}/" plus path, not in the base, so the "//"
        // of https survives. Example: appId "42" and path "/events" give base + "api/42/events"; a
        // null path gives base + "api/42/".
        return (getBaseUrl() + "api/{app_id}/".concat(path).replaceAll("/+", "/")).replace("{app_id}", appId);
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 1:
                // Only instances made with host and base URL print them; the no-argument form
                // falls back to Object's toString.
                return this.host + ", " + this.baseUrl;
            default:
                return super.toString();
        }
    }
}

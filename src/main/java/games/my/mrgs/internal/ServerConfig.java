package games.my.mrgs.internal;




import games.my.mrgs.internal.api.HostProvider;

/**
 * kind 0 comes from the no-arg constructor and leaves host and baseUrl null; kind 1 holds both
 * strings.
 */
public final class ServerConfig implements EndpointConfig {
    public final int kind;
    public String host;
    public String baseUrl;

    public ServerConfig() {
        this.kind = 0;
    }

    public ServerConfig(String str, String str2) {
        this.kind = 1;
        this.host = str;
        this.baseUrl = str2;
    }

    public final String getHost() {
        // Only the exact host "mrgs.my.games/" is replaced by the ApiHolder region, which gets a
        // trailing slash if it lacks one.
        if (!"mrgs.my.games/".equals(this.host)) {
            return this.host;
        }
        HostProvider apiHolder = HostProvider.getInstance();
        String region = apiHolder.currentHost;
        return region.endsWith("/") ? region : region.concat("/");
    }

    public final String getBaseUrl() {
        String str = this.baseUrl;
        if ("mrgs.my.games/".equals(this.host)) {
            HostProvider apiHolder = HostProvider.getInstance();
            str = apiHolder.getApiHost();
        }
        // A trailing slash is trimmed so the "/" appended below is not doubled.
        if (str.endsWith("/")) {
            str = str.substring(0, str.length() - 1);
        }
        return new StringBuilder("https://").append(str).append("/").toString();
    }

    public final String getSecureUrl() {
        return "https://" + getHost();
    }

    public final String buildApiUrl(String str, String str2) {
        if (str2 == null) {
            str2 = "";
        }
        return (getBaseUrl() + "api/{app_id}/".concat(str2).replaceAll("/+", "/")).replace("{app_id}", str);
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 1:
                return this.host + ", " + this.baseUrl;
            default:
                return super.toString();
        }
    }
}

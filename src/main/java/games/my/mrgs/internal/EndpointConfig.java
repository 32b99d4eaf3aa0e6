package games.my.mrgs.internal;

/**
 * The backend address; ServerConfig implements it.
 */
public interface EndpointConfig {
    /** "https://" and the API host, ending with "/". */
    String getBaseUrl();
}

package games.my.mrgs.internal;

/**
 * Marker interface with no members; ServerConfig implements it.
 */
public interface EndpointConfig {
}

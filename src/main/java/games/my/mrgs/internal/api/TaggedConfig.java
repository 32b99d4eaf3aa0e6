/*
 * Pairs a string tag with a ServerConfig held in an EndpointConfig-typed field; RequestMarker
 * declares no methods.
 */
package games.my.mrgs.internal.api;

import games.my.mrgs.internal.EndpointConfig;
import games.my.mrgs.internal.ServerConfig;

public final class TaggedConfig implements RequestMarker {

    public final String tag;
    public final EndpointConfig config;

    public TaggedConfig(final String tag, final ServerConfig config) {
        this.tag = tag;
        this.config = config;
    }
}

/*
 * Pairs a server configuration, exposed as an EndpointConfig host, with the HTTP client settings
 * used to reach it.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.internal.EndpointConfig
import games.my.mrgs.internal.ServerConfig
import games.my.mrgs.internal.api.ClientSettings

internal class ApiHostClient(
    host: ServerConfig,
    val httpClient: ClientSettings,
) {
    val host: EndpointConfig = host
}

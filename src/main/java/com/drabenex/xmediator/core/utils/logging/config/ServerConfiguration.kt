/*
 * Holds a log server endpoint and its token.
 */
package com.drabenex.xmediator.core.utils.logging.config

import java.net.URI

class ServerConfiguration(
    val endpoint: String,
    val token: String,
) {

    /**
     * True only for an http or https URI with a non-blank host; any parse failure yields false.
     */
    fun isValidUrl(): Boolean = runCatching {
        val uri = URI(endpoint)
        val scheme = uri.scheme
        val host = uri.host
        (scheme == "http" || scheme == "https") && host != null && host.isNotBlank()
    }.getOrDefault(false)
}

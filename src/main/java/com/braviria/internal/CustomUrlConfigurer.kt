/*
 * Wraps a request-builder configuration so the builder always ends up as a GET to a fixed URL,
 * marked with source CUSTOM_URL.
 */
package com.braviria.internal

import java.net.URL

internal class CustomUrlConfigurer(
    private val configure: (NetworkRequest2) -> Unit,
    private val url: URL,
) : (NetworkRequest2) -> Unit {

    override fun invoke(builder: NetworkRequest2) {
        // The caller's configuration runs first, so the URL, type and method set afterwards
        // override anything it assigned.
        configure(builder)
        builder.url = url
        builder.type = RequestSource.CUSTOM_URL
        builder.method = RequestMethod.GET
    }
}

package com.braviria.internal

import java.net.URL

internal class CustomUrlConfigurer(
    private val configure: NetworkRequestConfigurer,
    private val url: URL,
) : NetworkRequestConfigurer {

    override fun invoke(builder: NetworkRequestBuilder) {
        // The wrapped configurer runs first, so the URL, source type and GET method set below
        // override whatever it set.
        configure(builder)
        builder.url = url
        builder.urlSourceType = RequestSource.CUSTOM_URL
        builder.method = HttpMethod.GET
    }
}

package com.braviria.internal

import android.net.Uri
import java.net.MalformedURLException
import java.net.URL

/**
 * Builds request URLs for [ServerMessage]s.
 */
class RequestUrlBuilder(
    val config: AppConfig,
    val device: AdConfig
) {
    @Suppress("unused")
    private val trailingSlashRegex = Regex("/+$")

    /**
     * A regex to trim slashes from the beginning and end of the string.
     */
    val slashTrimRegex = Regex("^/+|/+$")

    companion object {

        /**
         * Appends query parameters from the given [envelope] to the specified [url].
         *
         * @param url The original URL to which the query parameters should be appended.
         * @param envelope The envelope containing parameters to be appended to the URL.
         * @return A new URL including the original URL and the query parameters from the envelope.
         * @throws MalformedURLException If the URL construction is invalid.
         */
        @Throws(MalformedURLException::class)
        fun appendQueryParams(url: URL, envelope: ServerMessage): URL {
            // Without GET parameters the same URL is returned unchanged.
            if (envelope.getParams.isEmpty()) {
                return url
            }

            val uri = Uri.parse(url.toString())
            val existingQuery = uri.encodedQuery

            val separator = when {
                existingQuery.isNullOrEmpty() -> "?"
                existingQuery.endsWith("&") -> ""
                else -> "&"
            }

            // The parameters are encoded together into one query string before being appended.
            val paramString = QueryStringEncoder.encode(envelope.getParams, null)

            val newQuery = "$uri$separator$paramString"
            // The result is parsed again, so an invalid string throws MalformedURLException.
            return URL(newQuery)
        }
    }
}

/*
 * Parses a TraceDecoder's JSON and wraps it in an AdsResponse. The static fetch needs no instance.
 */
package com.braviria.internal

internal abstract class ResponseFetcher {
    companion object {
        @JvmStatic
        suspend fun fetch(response: TraceDecoder): AdsResponse {
            val json = response.parseJson()
            return AdsResponse(json)
        }
    }
}

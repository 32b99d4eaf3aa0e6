/*
 * Reads the response body as JSON and wraps it in JsonResult.
 */
package com.braviria.internal

internal object AdsJsonFetcher {

    suspend fun fetchJson(response: ServerResponse): JsonResult {
        return JsonResult(response.readJson())
    }
}

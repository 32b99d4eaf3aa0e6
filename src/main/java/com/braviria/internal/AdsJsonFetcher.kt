package com.braviria.internal

import org.json.JSONObject

internal object AdsJsonFetcher {

    /**
     * Reads the response body as JSON and wraps it unchanged in a JsonResult.
     */
    suspend fun fetchJson(response: ServerResponse): JsonResult {
        val json: JSONObject = response.readJson()
        return JsonResult(json)
    }
}

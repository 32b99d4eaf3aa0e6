package com.braviria.internal

import org.json.JSONObject

/**
 * Reads the "cache" array of the response, one asset descriptor per element.
 */
internal class CacheResponse(json: JSONObject) : JsonResult(json) {
    /**
     * Throws JSONException if "cache" is missing; an empty array yields an empty, read-only list.
     */
    val cache =
        mutableListOf<HttpAssetInfo>()
            .apply {
                with(json.getJSONArray("cache")) {
                    for (i in 0 until length()) {
                        getJSONObject(i).also { add(HttpAssetInfo(it)) }
                    }
                }
            }
            .toList()
}

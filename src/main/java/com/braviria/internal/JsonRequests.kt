package com.braviria.internal

import org.json.JSONObject

internal abstract class JsonRequests {

    internal companion object {

        /**
         * A top-level JSON value that is not an object fails the cast with ClassCastException.
         */
        suspend fun parseResponse(response: ServerResponse)
                = CacheResponse(response.readJson() as JSONObject)
    }
}

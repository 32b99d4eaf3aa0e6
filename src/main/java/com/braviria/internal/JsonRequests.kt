package com.braviria.internal

internal abstract class JsonRequests {

    internal companion object {

        /**
         * A body that is not a JSON object throws in readJson.
         */
        suspend fun parseResponse(response: ServerResponse)
                = CacheResponse(response.readJson())
    }
}

/*
 * Turns a server response into a JsonResult by reading its JSON body.
 */
package com.braviria.internal

internal abstract class JsonResponseParser {

    companion object {
        suspend fun parseJsonResponse(response: ServerResponse): JsonResult {
            return JsonResult(response.readJson())
        }
    }

}

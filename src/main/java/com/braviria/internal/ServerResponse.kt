/*
 * Wraps an HTTP response, exposes its status and parses its body as UTF-8 text into a JSON object.
 */
package com.braviria.internal

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import org.json.JSONObject

internal class ServerResponse(private val originalResponse: HttpResponse) {
    val status = originalResponse.status

    /**
     * Suspends while reading the body; a body that is not a JSON object makes JSONObject throw
     * JSONException.
     */
    suspend fun readJson(): JSONObject = JSONObject(originalResponse.bodyAsText(Charsets.UTF_8))

    override fun toString(): String {
        return "ServerResponse(originalResponse=$originalResponse)"
    }
}

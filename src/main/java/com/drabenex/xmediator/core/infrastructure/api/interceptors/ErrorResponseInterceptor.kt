/*
 * Lets successful responses pass unchanged. For any other response it reads the body into a string
 * and rebuilds the response with a new body holding the same bytes and content type, so later
 * readers still get the body. It then logs the status code and the body's JSON fields. Errors from
 * logging are swallowed, so they never change the returned response.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors

import com.drabenex.xmediator.core.utils.apiRequest
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException
import org.json.JSONObject

internal class ErrorResponseInterceptor : Interceptor {

    companion object {

        fun logErrorBody(
            responseStatus: Int,
            data: String?,
        ) {
            if (data != null) {
                // Body text that is not a JSON object is logged as "no data" and raises no error.
                val err = try {
                    val builder = StringBuilder()
                    val jsonObj = JSONObject(data)
                    builder.append("Error: [")
                    // Each top-level key is written as key=value plus a comma, so {"a":1} logs as
                    // "Error: [a=1,]".
                    jsonObj.keys().forEach { key -> builder.append("$key=${jsonObj[key]}").append(",") }
                    builder.append("]").toString()
                } catch (_: JSONException) {
                    "no data"
                }

                XMediatorLogger.info(Category.apiRequest) {
                    "Request failed: code=$responseStatus, $err"
                }
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        if (response.isSuccessful) return response

        val responseStatus = response.code
        val responseBody: ResponseBody? = response.body
        // string() consumes the one-shot body, which is why the response is rebuilt with a copy
        // below.
        val body: String? = responseBody?.string()
        val newResponse = response.newBuilder()
            .apply { body?.let { if (responseBody != null) this.body(it.toByteArray().toResponseBody(responseBody.contentType())) } }
            .build()

        try {
            logErrorBody(responseStatus, data = body)
        } catch (_: Exception) {
        }
        // Closing the original body is done only after its bytes were copied into the new
        // response.
        responseBody?.close()

        return newResponse
    }
}

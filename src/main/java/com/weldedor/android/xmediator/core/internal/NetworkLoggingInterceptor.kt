/*
 * An OkHttp interceptor logs every response it passes through. A successful response is logged at
 * debug level and returned untouched. A failed response has its body read once into a string, is
 * rebuilt around a fresh copy of that body, and has any JSON error fields logged at info level
 * before the rebuilt response is returned.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.apiRequestCategory
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException
import org.json.JSONObject

object NetworkLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        if (response.isSuccessful) {
            XMediatorLogger.debug(Category.apiRequestCategory) { successMessage(response) }
            return response
        } else {
            val responseBody = response.body
            // string() reads the whole stream, so the original body can't be read again after
            // this.
            val bodyString = responseBody?.string()
            val responseBuilder = response.newBuilder()
            // The original body was consumed above, so the response gets a fresh copy of it
            if (responseBody != null && bodyString != null) {
                val contentType = responseBody.contentType()
                val newResponseBody = bodyString.toByteArray(Charsets.UTF_8).toResponseBody(contentType)
                responseBuilder.body(newResponseBody)
            }
            val newResponse = responseBuilder.build()
            // Any exception thrown while logging is swallowed, so a log problem can't replace the
            // HTTP failure the caller should see.
            try {
                logErrorBody(response, bodyString)
            } catch (e: Exception) {
            }
            // The original body is closed only after its string was copied into the rebuilt
            // response.
            responseBody?.close()
            return newResponse
        }
    }

    internal fun successMessage(response: Response): String {
        return "Request successful: ${response.code} url: ${response.request.url}"
    }

    internal fun errorMessage(response: Response, error: String): String {
        return "Request failed: code=${response.code} url: ${response.request.url}, $error"
    }

    private fun logErrorBody(response: Response, bodyString: String?) {
        // A null body logs nothing at all.
        if (bodyString != null) {
            val errorMsg = try {
                val sb = StringBuilder()
                val jsonObject = JSONObject(bodyString)
                sb.append("Error: [")
                // Each top-level key is written as key=value with a comma after it. For example,
                // {"code":5} becomes Error: [code=5,], including the trailing comma.
                for (key in jsonObject.keys()) {
                    sb.append("$key=${jsonObject.get(key)}")
                    sb.append(",")
                }
                sb.append("]")
                sb.toString()
            } catch (e: JSONException) {
                "no data"
            }
            XMediatorLogger.info(Category.apiRequestCategory) { errorMessage(response, errorMsg) }
        }
    }
}

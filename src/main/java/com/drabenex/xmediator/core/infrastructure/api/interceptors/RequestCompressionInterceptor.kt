/*
 * Gzips request bodies when the compression toggle is on. Requests with no body, or with any
 * Content-Encoding header already set, are passed on unchanged. A compressed request keeps its
 * method and gets the Content-Encoding header set to gzip.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response

internal class RequestCompressionInterceptor : Interceptor {

    companion object {

        fun compressionLogMessage(
            originalBody: RequestBody,
            compressedBody: RequestBody,
        ): String =
            "Request compressed: before ${originalBody.contentLength()} -> " +
                "after ${compressedBody.contentLength()}"
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        if (!XMediatorToggles.isRequestBodyCompressionEnabled) {
            return chain.proceed(chain.request())
        }

        val request = chain.request()
        val body = request.body ?: return chain.proceed(request)
        if (request.header("Content-Encoding") != null) {
            return chain.proceed(request)
        }

        val compressedBody = GzipRequestBody(body)

        XMediatorLogger.info(Category.requestCompression) {
            compressionLogMessage(body, compressedBody)
        }

        val compressedRequest = request.newBuilder()
            .header("Content-Encoding", "gzip")
            .method(request.method, compressedBody)
            .build()

        return chain.proceed(compressedRequest)
    }
}

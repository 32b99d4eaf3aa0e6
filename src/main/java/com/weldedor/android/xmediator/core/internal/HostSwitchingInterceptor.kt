/*
 * Acts as an OkHttp interceptor that, when host switching is on, moves each request to the scheme,
 * host and port the callback supplies, keeping the path and query. It then reports the response or
 * the I/O failure back to the callback.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

class HostSwitchingInterceptor(private val urlProvider: HostInterceptorCallback) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // With the toggle off, the request passes through unchanged and the callback is never
        // notified.
        if (!XMediatorToggles.hostSwitchingEnabled) {
            return chain.proceed(chain.request())
        }

        val initialRequest = chain.request()
        val originalBaseUrl = initialRequest.url
        val newBaseUrlString = urlProvider.currentUrl()

        val newBaseUrlBuilder = newBaseUrlString.toHttpUrlOrNull()
        val newAbsoluteBaseUrl = newBaseUrlBuilder?.let {
            originalBaseUrl.newBuilder()
                .scheme(newBaseUrlBuilder.scheme)
                .host(newBaseUrlBuilder.host)
                .port(newBaseUrlBuilder.port)
                .build()
        }

        // If the provider's string does not parse, the original URL is kept, and that is the URL
        // passed to onResponse or onFailure.
        val newUrl = newAbsoluteBaseUrl ?: originalBaseUrl

        val finalRequestBuilder = initialRequest.newBuilder().apply {
            url(newUrl)
        }
        val finalRequest = finalRequestBuilder.build()

        try {
            val response = chain.proceed(finalRequest)
            urlProvider.onResponse(response, newUrl)
            return response
        } catch (e: IOException) {
            urlProvider.onFailure(e, newUrl)
            throw e
        }
    }
}

/*
 * Points every outgoing call at the host the switcher currently reports, keeping the path and
 * query, then reports the outcome to the status service. Responses go to onResponse, and I/O
 * failures go to onHostError before being rethrown. Both callbacks receive the rewritten URL, so
 * their host checks compare against the host actually contacted.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class HostSwitchInterceptor(private val hostStatusService: NetworkHostStatusService) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        // This is null when the stored host does not parse as an HTTP URL, and the request then
        // keeps its original URL.
        val currentHost = hostStatusService.hostService.getCurrentHost().toHttpUrlOrNull()
        // Rebuild the request URL on the current host, keeping the original path
        val newUrl: HttpUrl? =
            currentHost?.let { request.url.newBuilder().scheme(it.scheme).host(it.host).port(it.port).build() }

        if (newUrl != null) {
            val newRequest: Request = request.newBuilder()
                .url(newUrl).build()
            request = newRequest
        }

        try {
            val response = chain.proceed(request)
            hostStatusService.onResponse(response, request.url)
            return response
        } catch (e: IOException) {
            hostStatusService.onHostError(e, request.url)
            throw e
        }
    }
}

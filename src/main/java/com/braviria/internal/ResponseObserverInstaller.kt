package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.observer.ResponseObserver
import io.ktor.util.AttributeKey

class ResponseObserverInstaller : HttpClientPlugin<SensitiveHeaders, HttpRequestLogger> {

    override val key: AttributeKey<HttpRequestLogger>
        get() = HttpRequestLogger.loggerAttributeKey

    /**
     * The ResponseObserver's ResponseLogger wraps the same logger instance that the request
     * interceptor receives.
     */
    override fun install(plugin: HttpRequestLogger, scope: HttpClient) {

        scope.g_3.intercept(i9.g.h, RequestPipelineInterceptor(plugin))
        scope.h.intercept(io.ktor.client.statement.b.g, ReceivePipelineInterceptor())
        scope.f.intercept(io.ktor.client.statement.e.f, ResponsePipelineInterceptor())

        ResponseObserver.Plugin.install(ResponseObserver(ResponseLogger(plugin), null), scope)
    }

    /**
     * The block configures a fresh SensitiveHeaders each time; only its headers reach the logger.
     */
    override fun prepare(block: SensitiveHeaders.() -> Unit): HttpRequestLogger {
        return HttpRequestLogger(SensitiveHeaders().apply(block).headers)
    }
}

/*
 * Ktor client plugin that wires an HttpRequestLogger into a client. prepare builds the logger from
 * the sensitive-header settings. install attaches interceptors to the send, receive and response
 * pipelines and adds a ResponseObserver that hands responses to ResponseLogger.
 */
package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.observer.ResponseObserver
import io.ktor.client.request.HttpSendPipeline
import io.ktor.client.statement.HttpReceivePipeline
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.util.AttributeKey

internal class ResponseObserverInstaller : HttpClientPlugin<SensitiveHeaders, HttpRequestLogger> {

    override val key: AttributeKey<HttpRequestLogger>
        get() = HttpRequestLogger.LOGGER_KEY

    override fun install(plugin: HttpRequestLogger, scope: HttpClient) {

        scope.sendPipeline.intercept(HttpSendPipeline.Monitoring, RequestPipelineInterceptor(plugin))
        scope.receivePipeline.intercept(HttpReceivePipeline.State) { httpFailureLogger(this, it) }
        scope.responsePipeline.intercept(HttpResponsePipeline.Receive, HttpFailureLogger2())

        ResponseObserver.install(ResponseObserver(ResponseLogger(plugin)::invoke, null), scope)
    }

    override fun prepare(block: SensitiveHeaders.() -> Unit): HttpRequestLogger {
        // The configuration block runs on a fresh SensitiveHeaders, and only its headers reach the
        // logger.
        return HttpRequestLogger(SensitiveHeaders().apply(block).headers)
    }
}

/*
 * A Ktor client hook that installs a handler as an interceptor on the client's request pipeline.
 */
package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.plugins.api.ClientHook
import io.ktor.client.request.HttpRequestBuilder

internal object PipelineInterceptHook : ClientHook<suspend PipelineContextHolder.(HttpRequestBuilder) -> Unit> {

  override fun install(
    client: HttpClient,
    handler: suspend PipelineContextHolder.(HttpRequestBuilder) -> Unit
  ) {
    // A new PipelineInterceptAction is made for every intercepted request, each wrapping the same
    // handler.
    client.run { requestPipeline.intercept(dj.h_2.h) { PipelineInterceptAction(handler)(this) } }
  }
}

/*
 * Describes one HTTP call as request data that is also a coroutine scope, exposing its method,
 * Ktor URL, attributes and coroutine context.
 */
package app.http;

import app.web.HttpMethod2;
import app.web.HttpRequestData;

import io.ktor.http.Url;
import io.ktor.util.Attributes;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;

public interface HttpClientCall extends HttpRequestData, CoroutineScope {

  HttpMethod2 getMethod();

  Url getUrl();

  Attributes getAttributes();

  @Override
  CoroutineContext getCoroutineContext();
}

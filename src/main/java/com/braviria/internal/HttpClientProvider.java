/*
 * Returns the HttpClient from the HttpClientFactory singleton on each get(), after Dagger's
 * provides-check, which throws if that client is null.
 */
package com.braviria.internal;

import io.ktor.client.HttpClient;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HttpClientProvider implements Provider {
   public HttpClientProvider(HttpClientFactory factory) {
   }

   @Override
   public final Object get() {
      HttpClient httpClient = HttpClientFactory.INSTANCE.createHttpClient();
      Preconditions.checkNotNullFromProvides(httpClient);
      return httpClient;
   }
}

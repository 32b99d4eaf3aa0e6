package com.braviria.internal;

public final class HttpClientProvider implements qc.c_2 {
   public HttpClientProvider(HttpClientFactory factory) {
   }

   /**
    * Each get() creates a new HTTP client; no instance is reused here.
    */
   @Override
   public final Object get() {
      io.ktor.client.b_2 httpClient = HttpClientFactory.createHttpClient();
      hl.d_2.i(httpClient);
      return httpClient;
   }
}

/*
 * Holds one lazily built Retrofit instance with a fixed base URL and a default OkHttpClient,
 * shared by every caller.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit

object RetrofitClient {
    private const val BASE_URL = "http://proxy.int.stg.example:4000/"

    val client by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(OkHttpClient())
            .build()
    }
}

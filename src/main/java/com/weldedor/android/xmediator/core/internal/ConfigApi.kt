/*
 * Retrofit GET to a caller-given URL with API version header 3; Response exposes HTTP errors
 * without throwing.
 */
package com.weldedor.android.xmediator.core.internal

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface ConfigApi {
    @GET
    @Headers("X-Api-Version: 3")
    suspend fun fetchConfig(@Url url: String): Response<X3mResponseDto>
}

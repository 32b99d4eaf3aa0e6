/*
 * Retrofit call that fetches the CDN configuration from a full URL supplied on each request.
 */
package com.weldedor.android.xmediator.core.internal

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

internal interface ConfigApi2 {

    @GET
    suspend fun fetchConfig(@Url url: String): Response<CdnConfigurationDTO>
}

package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.infrastructure.dto.X3mResponseDTO
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers

internal interface PingApi {
    /**
     * The leading slash resolves against the base URL's host, dropping any base path.
     */
    @GET("/xmediator/ping")
    @Headers("X-Api-Version: 3")
    suspend fun ping(): Response<X3mResponseDTO>
}

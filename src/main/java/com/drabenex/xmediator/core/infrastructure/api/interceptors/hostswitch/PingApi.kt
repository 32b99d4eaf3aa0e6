package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.infrastructure.dto.X3mResponseDTO
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

internal interface PingApi {
    /**
     * Callers supply the full URL of the host to ping.
     */
    @GET
    @Headers("X-Api-Version: 3")
    suspend fun ping(@Url url: String): Response<X3mResponseDTO>
}

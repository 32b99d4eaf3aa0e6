/*
 * Retrofit suspend call that POSTs the initialization request to xmediator/init at API version 3;
 * because it returns the body type, non-2xx replies throw HttpException instead of returning.
 */
package com.drabenex.xmediator.core.infrastructure.api

import com.drabenex.xmediator.core.infrastructure.dto.InitializationRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.InitializationResponseDto
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface InitializationApi {
    @Headers("X-Api-Version: 3")
    @POST("xmediator/init")
    suspend fun initialize(@Body request: InitializationRequestDto): InitializationResponseDto
}

/*
 * Declares a Retrofit call that POSTs an event DTO to xmediator/events at API version 3 and
 * returns an empty-bodied Response.
 */
package com.drabenex.xmediator.core.infrastructure.api

import com.drabenex.xmediator.core.infrastructure.dto.EventRequestDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface EventsApi {
    @Headers("X-Api-Version: 3")
    @POST("xmediator/events")
    suspend fun postEvent(@Body request: EventRequestDto): Response<Unit>
}

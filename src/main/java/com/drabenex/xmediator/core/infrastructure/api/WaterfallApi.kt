/*
 * Retrofit endpoints for waterfall lookups: find POSTs the initial request to xmediator/waterfall,
 * and findNext POSTs a result request to xmediator/waterfall/next, both at API version 3 with the
 * placement id and ad type sent as headers. Both return the raw Response, so callers check
 * isSuccessful and read headers themselves.
 */
package com.drabenex.xmediator.core.infrastructure.api

import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequest
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResultRequestDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface WaterfallApi {
    @Headers("X-Api-Version: 3")
    @POST("xmediator/waterfall")
    suspend fun find(
        @Body request: WaterfallRequest,
        @Header("x3m-placement-id") placementId: String,
        @Header("x3m-adtype") adType: String,
    ): Response<WaterfallResponse>

    @Headers("X-Api-Version: 3")
    @POST("xmediator/waterfall/next")
    suspend fun findNext(
        @Body request: WaterfallResultRequestDto,
        @Header("x3m-placement-id") placementId: String,
        @Header("x3m-adtype") adType: String,
    ): Response<WaterfallResponse>
}
